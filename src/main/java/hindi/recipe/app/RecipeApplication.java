/*
 * At application start, builds the shared database helper, which copies the bundled database on
 * first run, and initialises mobile ads with the app id string.
 */
package hindi.recipe.app;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class RecipeApplication extends Application{
    public AssetDatabaseHelper assetDatabaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        if(assetDatabaseHelper == null) {
            AssetDatabaseHelper.getInstance(getApplicationContext());
            MobileAds.initialize(this, getResources().getString(R.string.ad_id));
        }
    }
}
