/*
 * Shows the recipe categories as a two-column grid beside a navigation drawer, and opens the
 * recipe list for the tapped category. onCreate builds the twenty category names, gives them and
 * an image array to the adapter, and sets up a runtime permission helper before it attaches the
 * touch listener. A tap stores its position in selectedPosition and calls askPermission. That
 * method either starts RecipeListActivity at once or hands over to the helper, whose success
 * callback starts the same screen from the same stored position. Permission results and teardown
 * are forwarded to the helper.
 */
package hindi.recipe.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import java.util.ArrayList

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Index of the last tapped grid cell. The click listener writes it before calling
     * askPermission, so both launch paths read the same category.
     */
    var selectedPosition: Int = 0
    lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * Only these two storage permissions decide whether askPermission launches directly. The
     * helper built in onCreate is given four permissions.
     */
    var PERMISSIONS: Array<String> = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    lateinit var categoriesList: ArrayList<Category>
    /**
     * It is nullable, so onRequestPermissionsResult and onDestroy skip forwarding while it is
     * unset. onCreate assigns it before any click can reach askPermission.
     */
    private var runtimePermissionHandler: RuntimePermissionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.relativeLayout) as Toolbar)

        val toggle = ActionBarDrawerToggle(this, findViewById(R.id.drawer_layout) as DrawerLayout, findViewById(R.id.relativeLayout) as Toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        (findViewById(R.id.drawer_layout) as DrawerLayout).addDrawerListener(toggle)
        toggle.syncState()
        (findViewById(R.id.nav_view) as NavigationView).setNavigationItemSelectedListener(this)
        (findViewById(R.id.nav_view) as NavigationView).getHeaderView(0)
        // Must run before the adapter is built, because categoriesList is lateinit and the adapter
        // receives it.
        initializeCategoryItemList()
        val recyclerView = findViewById(R.id.recyclerViewCategories) as RecyclerView
        val mLayoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = mLayoutManager
        // Image resources for the grid cells, passed to the adapter together with the category
        // names.
        val images = resources.obtainTypedArray(R.array.menu_image)
        categoriesAdapter = CategoriesAdapter(this@MainActivity, categoriesList, images)
        recyclerView.adapter = categoriesAdapter
        // Built before the touch listener is added at the end of onCreate, so the non-null
        // assertion in askPermission always finds it set.
        runtimePermissionHandler = RuntimePermissionHandler(this)
                .addPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .setRationalDialogCancelLabel(resources.getString(R.string.permission_retry))
                .setRationalDialogConfirmLabel(resources.getString(R.string.permission_iamsure))
                .setRationalDialogContent(resources.getString(R.string.permission_content))
                .setRationalDialogTitle(getString(R.string.permission_denied_title))
                .setSettingDialogCancelLabel(getString(R.string.permission_cancel))
                .setSettingDialogConfirmLabel(getString(R.string.dialog_settings))
                .setSettingDialogContent(getString(R.string.permission_confirm_content))
                .setSettingDialogTitle(getString(R.string.permission_title))
                .onSuccess {
                    // Runs when the helper reports success. It repeats the direct launch in
                    // askPermission, sending the zero-based category position as itempos and the
                    // category name as itemvalue.
                    val listItem = categoriesAdapter.categoryList[selectedPosition]
                    val intent = Intent(this, RecipeListActivity::class.java)
                    intent.putExtra("itempos", selectedPosition)
                    intent.putExtra("itemvalue", listItem.name)
                    startActivity(intent)
                }
                .onFailure {
                }
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(applicationContext, recyclerView, object : ClickListener {
            override fun onClick(view: View, position: Int) {
                selectedPosition = position

                // selectedPosition is stored first because both branches of askPermission read it.
                askPermission()

            }

            // Long presses are ignored.
            override fun onLongClick(view: View?, position: Int) {

            }
        }))


    }

    /**
     * Returns false at the first permission that is not granted. A null context skips the loop and
     * yields true, and so does an empty array.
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

    private fun askPermission() {
        // When either storage permission is missing, the helper takes over and the launch happens
        // later in its onSuccess callback. Otherwise the recipe list opens at once.
        if (!hasPermissions(this@MainActivity, PERMISSIONS)) {
            runtimePermissionHandler!!.checkPermission()
        } else {
            val listItem = categoriesAdapter.categoryList[selectedPosition]
            val intent = Intent(this@MainActivity, RecipeListActivity::class.java)
            intent.putExtra("itempos", selectedPosition)
            intent.putExtra("itemvalue", listItem.name)
            startActivity(intent)
        }
    }

    /**
     * Forwards the results so the helper can run its success or failure callback. Nothing is
     * forwarded while the helper is null.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (runtimePermissionHandler != null) {
            runtimePermissionHandler!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Lets the helper drop what it holds once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (runtimePermissionHandler != null) {
            runtimePermissionHandler!!.release()
        }
    }

    /**
     * Fills categoriesList with twenty categories in a fixed order. A category's index in the list
     * is what becomes itempos, so reordering the entries changes which recipes a cell opens. The
     * first twelve names come from string resources and the rest are literals.
     */
    private fun initializeCategoryItemList() {
        categoriesList = ArrayList()
        val listCategories = arrayOfNulls<String>(20)
        listCategories[0] = resources.getString(R.string.menu1)
        listCategories[1] = resources.getString(R.string.menu2)
        listCategories[2] = resources.getString(R.string.menu3)
        listCategories[3] = resources.getString(R.string.menu4)
        listCategories[4] = resources.getString(R.string.menu5)
        listCategories[5] = resources.getString(R.string.menu6)
        listCategories[6] = resources.getString(R.string.menu7)
        listCategories[7] = resources.getString(R.string.menu8)
        listCategories[8] = resources.getString(R.string.menu9)
        listCategories[9] = resources.getString(R.string.menu10)
        listCategories[10] = resources.getString(R.string.menu11)
        listCategories[11] = resources.getString(R.string.menu12)
        listCategories[12] = "मांसाहारी"
        listCategories[13] = "शुशोओ के फलाहार"
        listCategories[14] = "पंजाबी फलाहार "
        listCategories[15] = "साऊथ इंडियन फलाहार"
        listCategories[16] = "सूप"
        listCategories[17] = "गुजराती रेसिपी"
        listCategories[18] = "बंगाली रेसिपी"
        listCategories[19] = "बिर्याणी, पुलाव"
        // indices runs from 0 to 19, and every slot is set above, so none is left null.
        for (listCount in listCategories.indices) {
            val category = Category()
            category.name = listCategories[listCount]
            categoriesList.add(category)
        }


    }

    /**
     * Back first closes an open drawer. It leaves the activity only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if ((findViewById(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(GravityCompat.START)) {
            (findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The settings item is consumed without any action; all other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any drawer item only closes the drawer and is reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        (findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
        return true
    }
}
