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
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Adapter class for populating data into the Recycler view from the array list.

 */

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    private Context mContext;
    public ArrayList<Category> categoryList;
    TypedArray imageArray;
    /**
     * Constructor class for the Adapter
     *
     * @param context      -context
     * @param categoryList -Array list containing the information about various categories.All information about categories is contained in this list
     */
    CategoriesAdapter(Context context, ArrayList categoryList, TypedArray imgarray) {
        this.mContext = context;
        this.categoryList = categoryList;
        this.imageArray = imgarray;
    }

    /**
     * Largest power of two that keeps both halved dimensions above the request. Example: 2000x1000
     * with req 100x100 gives halves 1000x500; 1000/8=125 and 500/8=62, so the loop stops at 8.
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
        // First pass reads only outWidth and outHeight without allocating pixels; the second pass
        // decodes at the chosen sample size.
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
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home, viewGroup, false);
        return new CategoryViewHolder(itemView);
    }
    /**
     * used to bind the data to the recycler view.Extracts the data from the Array list
     * and populate this using the information from the array list
     *
     * @param categoryViewHolder -holder object
     * @param i                  Index of the array list
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int i) {
        categoryViewHolder.categoryTitleText.setText(categoryList.get(i).name);
        // Image i is taken from the same index as the category, so imageArray must be in the same
        // order; 1 is the fallback id when the entry has no resource.
        Glide.with(mContext).load(imageArray.getResourceId(i, 1)).apply(new RequestOptions().override(80, 80)).into(categoryViewHolder.categoryImageView);
    }
    /**
     * Get the number of items to be displayed
     *
     * @return - number of items to be displayed
     */
    @Override
    public int getItemCount() {
        return categoryList.size();
    }
    /**
     * Class for viewHolder for inflating the layout
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views stay null if the holder gets a null view.
         */
        private TextView categoryTitleText = null;
        private ImageView categoryImageView = null;
        CategoryViewHolder(View view) {
            super(view);
            if (null != view) {
                categoryTitleText = view.findViewById(R.id.card_view_image_title);
                categoryImageView = view.findViewById(R.id.card_view_image);
            }
        }
    }
}
