/*
 * Shows recipe categories in a two-column grid and opens RecipeListActivity for a tapped category
 * once storage read and write permissions are held. onCreate builds the category list, the
 * adapter, a RuntimePermissionHandler and a touch listener. A tap stores its position in
 * selectedPosition and calls askPermission. askPermission either starts the activity at once or
 * asks the handler to request permissions, and the handler's success callback later reads the same
 * selectedPosition. The system's permission results reach the handler only through
 * onRequestPermissionsResult, and the handler is released in onDestroy.
 */
package hindi.recipe.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

class HomeActivity : AppCompatActivity() {
    /**
     * Built in onCreate and null before that, so the callbacks below check it before use.
     */
    private var runtimePermissionHandler: RuntimePermissionHandler? = null

    lateinit var categoriesList: ArrayList<Category>
    lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * Shared state between the tap handler and the permission success callback, which reads it
     * only after the request finishes.
     */
    var selectedPosition: Int = 0
    /**
     * Checked by hasPermissions before any request; the handler is given the same two permissions.
     */
    var PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar: Toolbar = findViewById(R.id.toolbarmain)


        setSupportActionBar(toolbar)

        // Must run before the adapter is built, because categoriesList is lateinit and is passed
        // to the CategoriesAdapter constructor.
        initializeCategoryItemList()


        val recyclerView = findViewById(R.id.recyclerViewCategories) as RecyclerView
        val layoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = layoutManager
        val imagesResource: TypedArray = resources.obtainTypedArray(R.array.menu_image)

        categoriesAdapter = CategoriesAdapter(this, categoriesList, imagesResource)

        recyclerView.adapter = categoriesAdapter

        runtimePermissionHandler = RuntimePermissionHandler(this)
                .addPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationalDialogCancelLabel(resources.getString(R.string.permission_retry))
                .setRationalDialogConfirmLabel(resources.getString(R.string.permission_iamsure))
                .setRationalDialogContent(resources.getString(R.string.permission_content))
                .setRationalDialogTitle(getString(R.string.permission_denied_title))

                .setSettingDialogCancelLabel(getString(R.string.permission_cancel))
                .setSettingDialogConfirmLabel(getString(R.string.dialog_settings))
                .setSettingDialogContent(getString(R.string.permission_confirm_content))

                .setSettingDialogTitle(getString(R.string.permission_title))

                // Open the recipe list of the selected category once permission is granted
                .onSuccess({

                    // Reads selectedPosition when the callback fires, so it gets the item tapped
                    // before the request began.
                    val category = categoriesAdapter.categoryList[selectedPosition]
                    val intent = Intent(this@HomeActivity, RecipeListActivity::class.java)
                    // The "itempos" and "itemvalue" keys carry the grid position and category name
                    // to RecipeListActivity, the same as in askPermission.
                    intent.putExtra("itempos", selectedPosition)
                    intent.putExtra("itemvalue", category.name)
                    startActivity(intent)

                })

                .onFailure({
                })
        // RecyclerTouchListener turns touches on the grid into ClickListener calls, and only
        // onClick acts.
        findViewById<RecyclerView>(R.id.recyclerViewCategories)!!.addOnItemTouchListener(
                RecyclerTouchListener(applicationContext, findViewById<RecyclerView>(R.id.recyclerViewCategories)!!, object : ClickListener {
                    override fun onClick(view: View, position: Int) {

                        selectedPosition = position
                        askPermission()
                    }

                    override fun onLongClick(view: View?, position: Int) {
                    }
                })
        )


    }

    /**
     * Returns false at the first permission that is not granted. It returns true if every
     * permission is granted, if context is null or if the array is empty. For example, with READ
     * granted and WRITE denied, it returns false on the second pass.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * When a permission is missing, navigation waits for the handler's onSuccess. Otherwise the
     * list opens right away.
     */
    private fun askPermission() {
        if (!hasPermissions(this@HomeActivity, PERMISSIONS)) {
            runtimePermissionHandler!!.checkPermission()
        } else {
            val category = categoriesAdapter.categoryList[selectedPosition]
            val intent = Intent(this@HomeActivity, RecipeListActivity::class.java)
            intent.putExtra("itempos", selectedPosition)
            intent.putExtra("itemvalue", category.name)
            startActivity(intent)

        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward results to PermissionHandler
        if (runtimePermissionHandler != null)
            // The handler gets the grant results only through this call.
            runtimePermissionHandler!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (runtimePermissionHandler != null)
            // Lets the handler drop its hold on this activity when it is destroyed.
            runtimePermissionHandler!!.release()
    }
    /**
     * Makes one Category per name in array order, so grid position i maps to categoryItems[i].
     * There are 20 entries: 12 from string resources and 8 literal strings.
     */
    private fun initializeCategoryItemList() {
        categoriesList = ArrayList()
        val categoryItems = arrayOf<String>(resources.getString(R.string.menu1), resources.getString(R.string.menu2), resources.getString(R.string.menu3), resources.getString(R.string.menu4), resources.getString(R.string.menu5), resources.getString(R.string.menu6),
                resources.getString(R.string.menu7), resources.getString(R.string.menu8), resources.getString(R.string.menu9), resources.getString(R.string.menu10),
                resources.getString(R.string.menu11), resources.getString(R.string.menu12), "मांसाहारी", "शुशोओ के फलाहार", "पंजाबी फलाहार ", "साऊथ इंडियन फलाहार", "सूप", "गुजराती रेसिपी",
                "बंगाली रेसिपी", "बिर्याणी, पुलाव")
        for (i in categoryItems.indices) {
            val categoryItem = Category()
            categoryItem.name = categoryItems[i]
            categoriesList.add(categoryItem)
        }
    }
}
