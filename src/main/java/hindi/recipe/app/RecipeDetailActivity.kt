/*
 * Shows one recipe: its image, the list and category titles passed in the extras, and the
 * ingredient and preparation text read through AssetDatabaseHelper using the itempos and lstpos
 * extras. A banner ad is requested in onCreate. An interstitial is also requested and then shown
 * from its load callback, so it appears as soon as it arrives. The back image finishes the
 * activity.
 */
package hindi.recipe.app

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class RecipeDetailActivity : AppCompatActivity() {
    lateinit var mAdView: AdView
    var pendingValue: Int = 0
    private lateinit var mInterstitialAd: InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_detail)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // Every extras lookup uses !!, so starting this screen without extras throws here.
        Glide.with(this).load(intent.extras!!.getInt("imageId")).into(findViewById(R.id.imgRecipe) as ImageView?)
        mAdView = findViewById(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        val imgBack = findViewById(R.id.imgback) as ImageView
        imgBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(resources.getString(R.string.interstitial_full_screen))
        val adRequest1 = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest1)
        // The listener is set after loadAd is called, and showInterstitial checks isLoaded again
        // before it shows the ad.
        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                showInterstitial()
            }
        })
        (findViewById(R.id.imgRecipe) as ImageView).requestFocus()
        val txtvwTitle = findViewById(R.id.txtvwTitle) as TextView
        txtvwTitle.setText(intent.extras!!.getString("lstvalue"))
        val txtvwTitle2 = findViewById(R.id.textView) as TextView
        txtvwTitle2.setText(intent.extras!!.getString("itemvalue"))
        val txtvwIncredients = findViewById(R.id.txtvwIncredients) as TextView
        // Both positions are zero-based in the extras. The category is passed plus one; the row is
        // passed as it is, since the helper adds one itself. For example, itempos 0 and lstpos 2
        // are queried as type 1 and row 3.
        txtvwIncredients.setText(AssetDatabaseHelper.getInstance(applicationContext).getSahityaText((intent.extras!!.getInt("itempos") + 1), intent.extras!!.getInt("lstpos")))
        val txtvwPrepartion = findViewById(R.id.txtvwPrepartion) as TextView
        // Uses the same category and row pair as the ingredients query above.
        txtvwPrepartion.setText(AssetDatabaseHelper.getInstance(applicationContext).getKrutiText((intent.extras!!.getInt("itempos") + 1), intent.extras!!.getInt("lstpos")))
    }

    private fun showInterstitial() {

        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }


    }

    /**
     * The banner ad is destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        mAdView.destroy()
        super.onDestroy()
    }

}
