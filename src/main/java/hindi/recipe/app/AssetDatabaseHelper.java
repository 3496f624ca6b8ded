package hindi.recipe.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetDatabaseHelper extends SQLiteOpenHelper {

    private String db_path;
    private String dbName;
    private Context context;

    /**
     * 싱글톤 패턴으로 DatabaseHelper 인스턴스를 얻는다.
     */
    private static AssetDatabaseHelper sInstance;
    /**
     * Returns one shared helper created on first call with the application context, so no Activity
     * is held; synchronized so two threads cannot both create and import it.
     */
    public static synchronized AssetDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            AssetDatabaseHelper helper = new AssetDatabaseHelper(context.getApplicationContext(), "recipe_db1.sqlite");

            try {
                // A failed copy throws an Error before the helper is kept, so the next call
                // creates a new helper and copies again.
                helper.importIfNotExist();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sInstance = helper;
        }

        return sInstance;
    }

    //생성자에서 assets 를 읽기 위한 준비 작업 담당
    private AssetDatabaseHelper(Context c, String name) {

        super(c, name, null, 1);
        dbName = name;
        context = c;
        // The directory is the one SQLiteOpenHelper opens its database in; dbName is appended to
        // it for every open and copy.
        db_path = c.getDatabasePath(name).getParent() + "/";
    }

    /**
     * Opens the target file read-only just to see whether it exists and is a readable database;
     * any failure, including a missing file, yields false.
     */
    public boolean checkExist() {
        SQLiteDatabase checkDB = null;

        try{
            String myPath = db_path + dbName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        }catch(SQLiteException e){
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }

        if(checkDB != null){
            checkDB.close();
        }

        return checkDB != null;
    }

    //이름으로 데이터베이스를 갖고 있는지 판단하고, 가지고 있지 않다면 db file 을 복사한다.
    //이 메서드는 데이터베이스로 처음 접근할 때만 호출된다.
    public void importIfNotExist() throws IOException {

        //우리 어플리케이션의 데이터베이스 위치로 접근해서 데이터베이스 파일 열기
        boolean dbExist = checkExist();

        if (!dbExist) {
            //복제된 데이터베이스를 얻기 위해 이 메소드를 호출한다.
            //해당 메소드 호출로 data/data//databases 안에 빈 데이터베이스가 임시로 생성된다.
            getReadableDatabase();

            try {
                copyDatabase();
            } catch (IOException e) {
                // Copy failures become an Error, which the IOException catch in getInstance does
                // not catch. The empty or partial file is removed first, so it is not taken for
                // the copied database next time.
                close();
                context.deleteDatabase(dbName);
                throw new Error("Error copying database");
            }

        }
    }

    /**
     * Left empty because the tables arrive in the copied asset file, not through SQL here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //the schema comes with the database copied from assets
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //onUpgrade method is triggered when database version has been updated and the updated database needs to be deployed.
    }

    /**
     * Database를 assets에서 database path로 복사한다.
     * */
    private void copyDatabase() throws IOException {

        //asset 을 읽고 데이터베이스의 위치로 오버라이팅
        // App 으로부터 asset 을 데이터베이스 디렉토리로 복사하기 위해 컨텍스트를 이용해서 asset 을 읽기 위한 스트림을 얻는다.
        InputStream inputStream = context.getAssets().open(dbName);

        // data/data//databases 안에 만들어진 빈 DB로 쓰기 위해 OutputStream을 연다.
        OutputStream outputStream = new FileOutputStream(db_path + dbName);

        // Database로 byteure를 전송한다.
        byte[] bytebuf = new byte[4096]; //중간 byte 배열을 만든다.
        int rbytes = 0;

        // Reads in 4096-byte chunks and writes only the bytes actually read; stops when read
        // returns 0 or -1.
        while ((rbytes = inputStream.read(bytebuf)) > 0) {
            // 읽은 byte 를 쓴다.
            outputStream.write(bytebuf, 0, rbytes);
        }

        outputStream.flush();
        // 복제가 끝났으면, streams 을 닫는다.
        outputStream.close();
        inputStream.close();
        // Closes the helper's open handle so the next getReadableDatabase or getWritableDatabase
        // opens the copied file, not the empty one.
        this.close();
    }
    public String getTableAsString(SQLiteDatabase db, String tableName) {

        Log.d("", "getTableAsString called");

        String tableString = String.format("Table %s:\n", tableName);

        // tableName goes straight into the SQL, so it must be a known table name.
        Cursor allRows  = db.rawQuery("SELECT * FROM " + tableName, null);
        if (allRows.moveToFirst() ){
            String[] columnNames = allRows.getColumnNames();
            do {
                for (String name: columnNames) {
                    tableString += String.format("%s: %s\n", name,
                            allRows.getString(allRows.getColumnIndex(name)));
                }
                tableString += "\n";

            } while (allRows.moveToNext());
        }
        allRows.close();
        return tableString;
    }

    /**
     * Returns recipe names for one type_id, in the order the query returns them; empty list when
     * none match.
     */
    public List getRecipes(int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        List list = new ArrayList<>();
        String query = "select name from recipe where type_id=" + type;
        Cursor rs = db.rawQuery(query, null);
        if (rs.moveToFirst()) {
            do {
                list.add(rs.getString(0));
            } while (rs.moveToNext());
        }
        rs.close();
        return list;
    }

    public String getSahityaText(int type, int rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sahityaText = null;
        // rowid is zero-based from the caller and row_id in the table starts at 1, so position 0
        // maps to row_id 1. If several rows match, the last one wins; null when none do.
        String query = "select sahitya from recipe where type_id=" + type + " AND row_id=" + (rowid + 1);
        Cursor rs = db.rawQuery(query, null);
        if (rs.moveToFirst()) {
            do {
                sahityaText=(rs.getString(0));
            } while (rs.moveToNext());
        }
        rs.close();
        return sahityaText;
    }

    public String getKrutiText(int type, int rowid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String krutiText = null;
        // Same lookup as getSahityaText but reads the kruti column; null when no row matches.
        String query = "select kruti from recipe where type_id=" + type + " AND row_id=" + (rowid + 1);
        Cursor rs = db.rawQuery(query, null);
        if (rs.moveToFirst()) {
            do {
                krutiText=(rs.getString(0));
            } while (rs.moveToNext());
        }
        rs.close();
        return krutiText;
    }
}
