/*
 * Shows the recipes of one category in a list, plays a rewarded video ad while the list is on
 * screen, and opens a detail screen for a tapped recipe. onCreate reads the category position and
 * name from the launching intent, picks the matching image-set resource, asks AssetDatabaseHelper
 * for that category's recipe names and hands both to RecipeAdapter. A tap reads the adapter's list
 * and the image set at the tapped index and forwards them, with the category extras, to
 * RecipeDetailActivity. A progress dialog, shown only when a network is active, stays up until the
 * ad either loads, when it plays at once, or fails to load.
 */
package hindi.recipe.app

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.util.ArrayList

class RecipeListActivity : AppCompatActivity() {
    /**
     * Zero-based category index from the "itempos" extra; it picks the image set and, plus one,
     * the category asked of the database helper.
     */
    var categoryPosition: Int = 0
    lateinit var mAdapter: RecipeAdapter
    lateinit var imageArray: TypedArray
    var imageSet0: TypedArray? = null
    var imageSet1: TypedArray? = null
    var imageSet2: TypedArray? = null
    var imageSet3: TypedArray? = null
    var imageSet4: TypedArray? = null
    var imageSet5: TypedArray? = null
    var imageSet6: TypedArray? = null
    var imageSet7: TypedArray? = null
    var imageSet8: TypedArray? = null
    var imageSet9: TypedArray? = null
    var imageSet10: TypedArray? = null
    var imageSet11: TypedArray? = null
    var imageSet12: TypedArray? = null
    var imageSet13: TypedArray? = null
    var imageSet14: TypedArray? = null
    var imageSet15: TypedArray? = null
    var imageSet16: TypedArray? = null
    var imageSet17: TypedArray? = null
    var imageSet18: TypedArray? = null
    var imageSet19: TypedArray? = null
    var imageSetSpare: TypedArray? = null
    lateinit var categoryName: String
    /**
     * Holds whichever imageSetN array matches categoryPosition, and both the adapter and the tap
     * handler read from it; it stays null when no branch matches.
     */
    var selectedImageSet: TypedArray? = null

    /**
     * Set once in onCreate; the listener, loadRewardedVideoAd and the lifecycle overrides all work
     * on this one instance.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_list)

        // The dialog is created on every start but shown only when isNetworkConnected reports a
        // network; the ad listener's loaded and failed callbacks are what dismiss it.
        dialog = ProgressDialog(this@RecipeListActivity)
        dialog.setMessage("loading...")
        if (isNetworkConnected()) {
            dialog.show()
        }
        imageArray = resources.obtainTypedArray(R.array.menu_image)

        val bundle = intent.extras
        // The bundle is forced non-null, so starting this activity without extras throws here; the
        // caller must put both "itempos" and "itemvalue".
        categoryPosition = bundle!!.getInt("itempos")
        categoryName = bundle.getString("itemvalue")

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // The touch listener is attached before the adapter exists; the handler reads mAdapter and
        // selectedImageSet only when a tap arrives, by which time onCreate has set both.
        findViewById<RecyclerView>(R.id.recyclerViewRecipes)!!.addOnItemTouchListener(RecyclerTouchListener(applicationContext, findViewById<RecyclerView>(R.id.recyclerViewRecipes)!!, object : ClickListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(this@RecipeListActivity, RecipeDetailActivity::class.java)
                // The row's image comes from the category's image set at the row's index, so each
                // image set must follow the same order as the recipe list. If categoryPosition is
                // outside 0..19, selectedImageSet stays null and a tap throws here.
                intent.putExtra("imageId", selectedImageSet!!.getResourceId(position, 1))
                intent.putExtra("lstpos", position)
                // The recipe name at the tapped index goes out as "lstvalue", and the category
                // extras leave under the same keys this activity reads, so the detail screen
                // receives the same category.
                intent.putExtra("lstvalue", mAdapter.recipeList[position])
                intent.putExtra("itempos", categoryPosition)
                intent.putExtra("itemvalue", categoryName)
                startActivity(intent)
            }

            override fun onLongClick(view: View?, position: Int) {

            }
        }))

        // Pick the image set that belongs to the selected category.
        if (categoryPosition == 0) {
            // Each branch obtains only its own array resource and stores it in selectedImageSet;
            // the imageSet fields of the other branches stay null.
            imageSet0 = resources.obtainTypedArray(R.array.arr0)
            imageSet0!!.getDrawable(0)
            selectedImageSet = imageSet0
        } else if (categoryPosition == 1) {
            imageSet1 = resources.obtainTypedArray(R.array.arr1)
            imageSet1!!.getDrawable(0)
            selectedImageSet = imageSet1
        } else if (categoryPosition == 2) {
            imageSet2 = resources.obtainTypedArray(R.array.arr2)
            imageSet2!!.getDrawable(0)
            selectedImageSet = imageSet2
        } else if (categoryPosition == 3) {
            imageSet3 = resources.obtainTypedArray(R.array.arr3)
            imageSet3!!.getDrawable(0)
            selectedImageSet = imageSet3
        } else if (categoryPosition == 4) {
            imageSet4 = resources.obtainTypedArray(R.array.arr4)
            imageSet4!!.getDrawable(0)
            selectedImageSet = imageSet4
        } else if (categoryPosition == 5) {
            imageSet5 = resources.obtainTypedArray(R.array.arr5)
            imageSet5!!.getDrawable(0)
            selectedImageSet = imageSet5
        } else if (categoryPosition == 6) {
            imageSet6 = resources.obtainTypedArray(R.array.arr6)
            imageSet6!!.getDrawable(0)
            selectedImageSet = imageSet6
        } else if (categoryPosition == 7) {
            imageSet7 = resources.obtainTypedArray(R.array.arr7)
            imageSet7!!.getDrawable(0)
            selectedImageSet = imageSet7
        } else if (categoryPosition == 8) {
            imageSet8 = resources.obtainTypedArray(R.array.arr8)
            imageSet8!!.getDrawable(0)
            selectedImageSet = imageSet8
        } else if (categoryPosition == 9) {
            imageSet9 = resources.obtainTypedArray(R.array.arr9)
            imageSet9!!.getDrawable(0)
            selectedImageSet = imageSet9
        } else if (categoryPosition == 10) {
            imageSet10 = resources.obtainTypedArray(R.array.arr10)
            imageSet10!!.getDrawable(0)
            selectedImageSet = imageSet10
        } else if (categoryPosition == 11) {
            imageSet11 = resources.obtainTypedArray(R.array.arr11)
            imageSet11!!.getDrawable(0)
            selectedImageSet = imageSet11
        } else if (categoryPosition == 12) {
            imageSet12 = resources.obtainTypedArray(R.array.arr12)
            imageSet12!!.getDrawable(0)
            selectedImageSet = imageSet12
        } else if (categoryPosition == 13) {
            imageSet13 = resources.obtainTypedArray(R.array.arr13)
            imageSet13!!.getDrawable(0)
            selectedImageSet = imageSet13
        } else if (categoryPosition == 14) {
            imageSet14 = resources.obtainTypedArray(R.array.arr14)
            imageSet14!!.getDrawable(0)
            selectedImageSet = imageSet14
        } else if (categoryPosition == 15) {
            imageSet15 = resources.obtainTypedArray(R.array.arr15)
            imageSet15!!.getDrawable(0)
            selectedImageSet = imageSet15
        } else if (categoryPosition == 16) {
            imageSet16 = resources.obtainTypedArray(R.array.arr16)
            imageSet16!!.getDrawable(0)
            selectedImageSet = imageSet16
        } else if (categoryPosition == 17) {
            imageSet17 = resources.obtainTypedArray(R.array.arr17)
            imageSet17!!.getDrawable(0)
            selectedImageSet = imageSet17
        } else if (categoryPosition == 18) {
            imageSet18 = resources.obtainTypedArray(R.array.arr18)
            imageSet18!!.getDrawable(0)
            selectedImageSet = imageSet18
        } else if (categoryPosition == 19) {
            // Position 19 maps to R.array.arry01 rather than following the arrN naming used by the
            // other branches.
            imageSet19 = resources.obtainTypedArray(R.array.arry01)
            imageSet19!!.getDrawable(0)
            selectedImageSet = imageSet19
        }


        // The helper is asked for a category one higher than the list position, so position 0
        // requests category 1. The cast throws a ClassCastException if the helper returns a List
        // that is not an ArrayList.
        val recipes = AssetDatabaseHelper.getInstance(applicationContext).getRecipes(categoryPosition + 1)
        // The adapter gets the same image set as the tap handler, so the image shown in a row and
        // the one sent to the detail screen come from one array.
        mAdapter = RecipeAdapter(this@RecipeListActivity, recipes as ArrayList<String>?, selectedImageSet)
        val mLayoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.recyclerViewRecipes).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.recyclerViewRecipes).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerViewRecipes).adapter = mAdapter

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is set before loadRewardedVideoAd runs, so the load callbacks reach it.
        mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
            // Loading and showing are tied together: once the ad loads, the dialog closes and the
            // video plays without any user action.
            override fun onRewardedVideoAdLoaded() {
                if (dialog.isShowing())
                    dialog.dismiss()

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show()
                }
            }

            override fun onRewardedVideoAdOpened() {}

            override fun onRewardedVideoStarted() {}

            override fun onRewardedVideoAdClosed() {}

            override fun onRewarded(rewardItem: RewardItem) {}

            override fun onRewardedVideoAdLeftApplication() {}

            // On failure only the dialog is dismissed and no reload is attempted, so the list
            // stays usable without an ad.
            override fun onRewardedVideoAdFailedToLoad(i: Int) {
                if (dialog.isShowing())
                    dialog.dismiss()
            }

            override fun onRewardedVideoCompleted() {

            }

        }
        loadRewardedVideoAd()
    }

    lateinit var dialog: ProgressDialog

    /**
     * Any active network counts as connected; false is returned only when activeNetworkInfo is
     * null.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService (Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null
    }

    /**
     * The ad unit id comes from the rewarded_video string resource, and the request is built with
     * no extra settings.
     */
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_video),
                AdRequest.Builder().build())
    }

    /**
     * The ad instance is resumed and paused along with the activity, before the superclass call in
     * both cases.
     */
    override fun onResume() {
        mRewardedVideoAd.resume(this)
        super.onResume()
    }

    override fun onPause() {
        mRewardedVideoAd.pause(this)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad instance is released with the activity, so a new one is obtained on each
        // onCreate. The loading dialog and the image arrays go with it.
        mRewardedVideoAd.destroy(this)
        if (dialog.isShowing())
            dialog.dismiss()
        imageArray.recycle()
        // Recycled only if set, since no branch assigns it for positions outside 0..19.
        selectedImageSet?.recycle()
    }
}
