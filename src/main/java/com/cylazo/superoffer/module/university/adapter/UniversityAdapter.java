/*
 * Generic RecyclerView adapter for college rows whose items are MCollege.DataBean or
 * MCollegeCollect.DataBean; for the second kind it uses the wrapped college. Each row shows a
 * badge plus the name and the English name, ordered by the device language. A tap logs a
 * select-content analytics event labelled by the source and opens UniversityInfoActivity with the
 * college id. setItems replaces the list and addItems appends to it, and both refresh every row.
 */
package com.cylazo.superoffer.module.university.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.AnalyticsKt;
import com.cylazo.superoffer.model.MCollege;
import com.cylazo.superoffer.model.MCollegeCollect;
import com.cylazo.superoffer.module.university.UniversityInfoActivity;
import com.cylazo.superoffer.utils.ImageLoader;
import com.cylazo.superoffer.utils.ImageUtils;
import com.cylazo.superoffer.utils.UserSession;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UniversityAdapter<T> extends RecyclerView.Adapter<UniversityAdapter.UniversityHolder>{

    Context context;
    List<T> items;
    //来源：1首页专业，2首页地区，3首页排名，其余为其他来源
    int source = 0;
    /**
     * Read once in the constructor from the "LAUNAGE" device setting; if it is null, the equals
     * call in bindHolder throws inside the try and the row stays unfilled.
     */
    String language;

    public UniversityAdapter(Context _context, List<T> _items, int source){
        context = _context;
        items =_items;
        this.source = source;
        language = UserSession.getDeviceString("LAUNAGE");
    }

    @Override
    public void onBindViewHolder(UniversityHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public UniversityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UniversityHolder createHolder(ViewGroup parent, int type){

        View view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_university, null);
        UniversityHolder holder = new UniversityHolder(view);
        x.view().inject(holder, view);
        return holder;
    }

    /**
     * Any failure, such as a bad cast, a null college or a null language, is printed and leaves
     * the row as it was.
     */
    public void bindHolder(UniversityHolder holder, final int position){

        try {
            MCollege.DataBean college;
            // Any item that is not an MCollege.DataBean is cast to MCollegeCollect.DataBean; an
            // item of another type throws ClassCastException, which the catch below absorbs.
            if(items.get(position) instanceof MCollege.DataBean){
                college = (MCollege.DataBean) items.get(position);
            }else{
                college = ((MCollegeCollect.DataBean)items.get(position)).college;
            }

            loadImage(ImageUtils.getFullUrl(college.badge), holder.badgeView);

            String ename = college.enname;

            // Example: an empty enname and english "Foo University" make ename "Foo University".
            if(TextUtils.isEmpty(ename)){
                ename = college.english;
            }

            // With "zh" the title is name and the subtitle is ename; any other value, such as
            // "en", swaps the two.
            if(language.equals("zh")){
                holder.nameText.setText(college.name);
                holder.subtitleText.setText(ename);
            }else {
                holder.nameText.setText(ename);
                holder.subtitleText.setText(college.name);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    String id = college.college_id;
                    // college_id is used first, and id is the fallback when college_id is empty.
                    if(TextUtils.isEmpty(id)) {
                        id = college.id;
                    }
                    bundle.putString("college_id", id);
                    // Sources 1, 2 and 3 map to the three home-page labels; any other value,
                    // including the default 0, logs the other-sources label.
                    switch (source) {
                        case 1:
                            AnalyticsKt.logSelectContent(context, id, college.name, "学校", "首页专业");
                            break;
                        case 2:
                            AnalyticsKt.logSelectContent(context, id, college.name, "学校", "首页地区");
                            break;
                        case 3:
                            AnalyticsKt.logSelectContent(context, id, college.name, "学校", "首页排名");
                            break;
                        default:
                            AnalyticsKt.logSelectContent(context, id, college.name, "学校", "其他来源");
                            break;
                    }
                    openActivity(UniversityInfoActivity.class, bundle);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts cls from the adapter's context and adds the bundle's extras only when the bundle is
     * non-null.
     */
    public void openActivity(Class<?> cls, Bundle bundle){
        Intent intent = new Intent(context, cls);

        if(bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    public void loadImage(String url, ImageView imageView){
        ImageLoader.getInstance().displayImage(context, url, imageView);
    }

    public static class UniversityHolder extends RecyclerView.ViewHolder{
        public UniversityHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        View itemView;

        @ViewInject(R.id.university_name)
        TextView nameText;
        @ViewInject(R.id.university_subtitle)
        TextView subtitleText;
        @ViewInject(R.id.university_badge)
        ImageView badgeView;
    }

    /**
     * Replaces the list reference itself, so later addItems calls append to this new list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must therefore be mutable. If either the current list
     * or the new list is null, nothing happens, so the first list has to come from the constructor
     * or setItems.
     */
    public void addItems(List<T> items) {
        if(this.items != null && items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
