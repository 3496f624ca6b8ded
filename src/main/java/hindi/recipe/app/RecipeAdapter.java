package hindi.recipe.app;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter class for populating data into the Recycler view from the array list.

 */

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

    private Context mContext;
    public ArrayList<String> recipeList;
    TypedArray imageArray;
    /**
     * Constructor class for the Adapter
     *
     * @param context      -context
     * @param recipeList   -Array list containing the names of the recipes in one category
     */
    RecipeAdapter(Context context, ArrayList recipeList, TypedArray imgarray) {
        this.mContext = context;
        this.recipeList = recipeList;
        this.imageArray = imgarray;
    }

    /**
     * Same power-of-two sampling as CategoriesAdapter. Example: 400x400 with req 50x50 gives
     * halves 200; 200/4=50 is not above 50, so the result is 4.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 이미지의 원래 사이즈
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 2의 지수 사이즈로 원래 이미지의 사이즈를 줄이고, WIDTH, HEIGHT보다 크게 유지한다
            while ((halfWidth / inSampleSize) > reqWidth
                    && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public Bitmap resize(Resources res, int id, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(
                options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, id, options);
    }
    /**
     * Used to inflate the layout into the holder object
     *
     * @param viewGroup -Parent view which contains the layout
     * @param viewType  -type of view
     * @return -Holder object
     */
    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recipes, viewGroup, false);
        return new RecipeViewHolder(itemView);
    }
    /**
     * used to bind the data to the recycler view.Extracts the data from the Array list
     * and populate this using the information from the array list
     *
     * @param recipeViewHolder -holder object
     * @param i                  Index of the array list
     */
    @Override
    public void onBindViewHolder(RecipeViewHolder recipeViewHolder, final int i) {
        recipeViewHolder.recipeTitleText.setText(recipeList.get(i));
      // Loads the image at the same index as the name without a size override, so the list and
      // imageArray must line up.
      Glide.with(mContext).load(imageArray.getResourceId(i, 1)).into(recipeViewHolder.recipeImageView);
    }
    /**
     * Get the number of items to be displayed
     *
     * @return - number of items to be displayed
     */
    @Override
    public int getItemCount() {
        return recipeList.size();
    }
    /**
     * Class for viewHolder for inflating the layout
     */
    class RecipeViewHolder extends RecyclerView.ViewHolder {
        private TextView recipeTitleText = null;
        private ImageView recipeImageView = null;
        RecipeViewHolder(View view) {
            super(view);
            if (null != view) {
                recipeTitleText = view.findViewById(R.id.recipeName);
                recipeImageView = view.findViewById(R.id.recipeImage);
            }
        }
    }
}
