/*
 * Lists material types and marks those that have a file selected. applySelection stores a
 * FileSelectHolder's checked state, material id and path on the item at its position. It also
 * copies the item's own id into materials_type and then redraws. getMaterialTypes returns the
 * adapter's own list carrying these values.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.holder.FileSelectHolder;
import com.cylazo.superoffer.model.MMaterialsType;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MaterialsTypeAdapter extends BaseListAdapter<MMaterialsType.DataBean> {
    private MaterialsViewHolder holder;

    public MaterialsTypeAdapter(Context _context, List<MMaterialsType.DataBean> list) {
        super(_context, list);
    }

    public List<MMaterialsType.DataBean> getMaterialTypes(){
        // Gives back the list object the adapter reads from, or null when it has none.
        if (items == null) return null;
        return items;
    }

    public void applySelection(FileSelectHolder event){
        items.get(event.position).isChecked = event.checked;
        // Stamps the item's own id into materials_type, so each entry carries its type along with
        // its selection.
        items.get(event.position).materials_type = items.get(event.position).id;
        items.get(event.position).materials_id = event.materialsId;
        items.get(event.position).path = event.path;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new MaterialsViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_fileclass, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MaterialsViewHolder) view.getTag();
        }
        try {
            MMaterialsType.DataBean type = items.get(position);
            holder.nameView.setText(type.name);
            // Visibility is set in both branches, so a recycled row doesn't keep another row's
            // check mark.
            if (type.isChecked){
                holder.checkIcon.setVisibility(View.VISIBLE);
            }else{
                holder.checkIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class MaterialsViewHolder {
        @ViewInject(R.id.adapter_filecalss_content)
        TextView nameView;
        @ViewInject(R.id.adapter_filecalss_check)
        ImageView checkIcon;
    }
}
