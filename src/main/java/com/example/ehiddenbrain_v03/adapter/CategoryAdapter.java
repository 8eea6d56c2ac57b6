/*
 * Shows each category as an image card and opens DisplaySubjectsActivity when its image is tapped.
 * The image comes from two database lookups and then a reflection step: the category id gives an
 * image id, the image id gives a drawable name, and getResId turns that name into a resource id.
 * On a tap, the adapter passes the choice to DisplaySubjectsActivity by setting its static fields
 * and then starts it with a plain Intent.
 */
package com.example.ehiddenbrain_v03.adapter;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.database.ImageMappingTableHelper;
import com.example.ehiddenbrain_v03.database.ImageTableHelper;
import com.example.ehiddenbrain_v03.pojo.Category;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private ArrayList<Category> categories;
    private LayoutInflater inflater;
    private Context context;


    /**
     * Logs each category's deleted flag, then keeps the passed list itself and does not copy it.
     */
    public CategoryAdapter( Context ctx,ArrayList<Category> categories) {
        context=ctx;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < categories.size(); i++) {
            Log.d("%%","is deleted "+categories.get(i).getIsDeleted()+" cat "+categories.get(i).getCategory());
        }
        this.categories = categories;
    }

    // Looks up a resource id by its field name via reflection; -1 if not found.
    public static int getResId(String resName, Class<?> c) {

        // getInt ignores its argument for a static field such as those in R.drawable; a missing
        // name or a null name throws inside the try, and the stack trace is printed before -1 is
        // returned.
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // New helpers are built on every bind; the mapping table turns the category id into an
        // image id, and the image table turns that id into a drawable name.
        ImageMappingTableHelper imgMapHelper=new ImageMappingTableHelper(context);
        int category_id=imgMapHelper.getImageidByCid(categories.get(position).getCid());
        Log.d("onBind_rags_cat_id ", String.valueOf(category_id));
        ImageTableHelper imgHelper=new ImageTableHelper(context);
        String imageStr=imgHelper.getImageString(category_id);
        Log.d("onBind_rags_cat_id2 ", imageStr);
        int resID=getResId(imageStr,R.drawable.class);
        holder.imageView.setImageResource(resID);


        // The click handler uses the position captured when this row was bound.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: "+categories.get(position).getCategory());
                Log.d(TAG, "onClick: "+categories.get(position).getCid());
                // The choice reaches DisplaySubjectsActivity only through these static fields, so
                // all of them must be set before startActivity: totalVideo is cleared, the flag is
                // set to 1, the sem id to 100, and the name and id come from the tapped category.
                DisplaySubjectsActivity.totalVideo = "";
                DisplaySubjectsActivity.flagCategoryClick = 1;
                DisplaySubjectsActivity.semIdFromHomeActivity = 100;
                DisplaySubjectsActivity.semName = categories.get(position).getCategory();
                DisplaySubjectsActivity.categoryId=categories.get(position).getCid();
                Intent intent = new Intent(context,DisplaySubjectsActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: CategoryAdapter");
        View card = inflater.inflate(R.layout.card_category,parent,false);
        CategoryViewHolder holder = new CategoryViewHolder(card);
        return holder;
    }

    /**
     * Holds the card root and its single ImageView; the click handler is attached in
     * onBindViewHolder, not here.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final View cardView;
        ImageView imageView;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.iv);
            cardView = itemView;
        }
    }
}
