/*
 * Copies an asset directory tree into a directory on disk. copyAssetFolder lists one asset path,
 * creates the destination directory and hands each entry either to copyAsset or back to itself.
 * copyAsset streams one asset through copyFile in 4096-byte chunks. Each method logs any exception
 * and returns false. The folder copy combines the children's results with a non-short-circuit AND,
 * so every entry is still tried and a single failure makes the overall result false.
 */
package hindi.recipe.app;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssets {

    // Assets의 폴더를 목적지 디렉토리로 복사한다.
    // 기본적인 복사를 위한 함수 2개이다.
    // assetCopyDestDir : 목적지 디렉토리.
    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String assetCopyDestDir) {

        try {
            String[] files = assetManager.list(fromAssetPath); //assets 폴더 내에 있는 모든 파일과 서브 폴더를 가져온다.

            boolean res = true;

            (new File(assetCopyDestDir)).mkdirs();

            // Any name containing a dot is copied as a file; every other name is handled as a
            // subfolder by recursion.
            for (String file : files)
                // 폴더일 경우 재귀적으로 호출하기 때문에, 파일일 경우만 필터링
                if (file.contains(".")) {
                    res &= copyAsset(assetManager, fromAssetPath + "/" + file, assetCopyDestDir + "/" + file);
                } else {
                    res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, assetCopyDestDir + "/" + file); //재귀호출
                }
            return res;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            InputStream in = assetManager.open(fromAssetPath);
            (new File(toPath)).createNewFile();
            OutputStream out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at end of stream, so the loop stops there and nowhere else.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
