/*
 * Backs a grid of files, with a leading camera tile when not in edit mode. Grid positions are
 * offset by cameraSlot (1 or 0) to reach the item list. In edit mode each file shows a checkbox
 * whose state is stored in the item's isEdit flag. Deletion follows a fixed order: collectSelected
 * snapshots the flagged items and their ids, getSelectedIdsJson turns those ids into JSON, and
 * deleteSelected removes the snapshot's items from the list. Image files load as thumbnails, and
 * other files show an icon chosen by their extension.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MFile;
import com.cylazo.superoffer.utils.ImageUtils;
import com.cylazo.superoffer.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FileGridAdapter extends BaseListAdapter<MFile.DataBean> {
    private FileGridViewHolder holder;
    private boolean editMode = false;
    /**
     * Number of tiles before the first file: 1 outside edit mode for the camera tile, 0 in edit
     * mode. setEditMode keeps it in step with editMode.
     */
    private int cameraSlot = 1;
    private List<MFile.DataBean> selectedFiles = new ArrayList<>();
    private List<String> selectedIds = new ArrayList<>();

    public FileGridAdapter(Context _context, List<MFile.DataBean> list) {
        super(_context, list);
    }

    public MFile.DataBean getFile(int index){
        // Returns null for a null list or an index at or past the end. A negative index is not
        // checked here.
        if (items == null || index >= items.size()) return null;
        return items.get(index);
    }

    public void setEditMode(boolean mode){
        editMode = mode;
        // Dropping the camera tile in edit mode shrinks getCount by one and shifts every file one
        // position left.
        cameraSlot = mode ? 0 : 1;
        notifyDataSetChanged();
    }

    public void setItemEdit(boolean isEdit, int index){
        try{
            // A failure such as an out-of-range index is printed and leaves the flags unchanged.
            items.get(index).isEdit = isEdit;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns one entry per item, in the same order as getNames. Image paths are resolved through
     * ImageUtils.getFullUrl; other paths are returned as they are.
     */
    public String[] getPaths(){
        String[] paths = new String[items.size()];
        for (int i=0;i<items.size();i++){
            MFile.DataBean data = items.get(i);
            // Only lowercase .png, .jpg and .jpeg endings count as images, the same test getView
            // uses. So paths and thumbnails treat the same files as images.
            if (data.path.endsWith(".png") || data.path.endsWith(".jpg") || data.path.endsWith(".jpeg")){
                paths[i] = ImageUtils.getFullUrl(data.path);
            }else {
                paths[i] = data.path;
            }
        }
        return paths;
    }

    public String[] getNames(){
        String[] names = new String[items.size()];
        for (int i=0;i<items.size();i++){
            names[i] = items.get(i).name;
        }
        return names;
    }

    public void collectSelected(){
        // Both snapshots are rebuilt from scratch, so repeated calls don't duplicate entries. The
        // two lists stay index-aligned: selected file i has id i.
        selectedFiles.clear();
        selectedIds.clear();
        for (MFile.DataBean data: items) {
            if (data.isEdit){
                selectedFiles.add(data);
                selectedIds.add(data.id);
            }
        }
    }

    public void deleteSelected(){
        // Removes only the items captured by the latest collectSelected. The snapshot lists
        // themselves are left as they are.
        items.removeAll(selectedFiles);
        notifyDataSetChanged();
    }

    public String getSelectedIdsJson(){
        String ids = "";
        // With no ids the result stays an empty string rather than a JSON array. Ids a and b give
        // ["a","b"].
        if (selectedIds.size() > 0){
            ids = JSON.toJSONString(selectedIds);
        }
        LogUtil.d("ids:" + ids);
        return ids;
    }

    @Override
    public int getCount() {
        // With 4 files the grid has 5 cells outside edit mode and 4 inside it.
        return super.getCount() + cameraSlot;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new FileGridViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_filegridview, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (FileGridViewHolder) view.getTag();
        }
        try {
            final CheckBox checkBox = holder.checkBox;
            View editView = holder.editView;
            // cameraSlot - 1 is 0 outside edit mode, so position 0 is the camera tile. In edit
            // mode it is -1, which no position matches, so every cell is a file.
            if (position == cameraSlot - 1){
                // add slot
                holder.cameraView.setImageResource(R.mipmap.icon_camera);
                holder.cameraView.setVisibility(View.VISIBLE);
                holder.thumbView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.GONE);
                holder.fileView.setVisibility(View.GONE);
                checkBox.setChecked(false);
            }else {
                // Subtracting the slot maps a grid position to an item index. Outside edit mode,
                // position 3 shows item 2.
                MFile.DataBean data = items.get(position - cameraSlot);
                if (data.path.endsWith(".png") || data.path.endsWith(".jpg") || data.path.endsWith(".jpeg")){
                    // show image
                    loadCircleImage(ImageUtils.getFullUrl(data.path), holder.thumbView);
                    holder.thumbView.setVisibility(View.VISIBLE);
                    holder.fileView.setVisibility(View.GONE);

                }else{
                    holder.fileView.setVisibility(View.VISIBLE);
                    holder.thumbView.setVisibility(View.GONE);
                    if (data.path.endsWith(".doc") || data.path.endsWith(".docx")){
                        holder.fileIcon.setImageResource(R.mipmap.file_doc);
                    }else if (data.path.endsWith(".xls") || data.path.contains(".xlsx")){
                        holder.fileIcon.setImageResource(R.mipmap.file_xls);
                    }else if (data.path.endsWith(".pdf")){
                        holder.fileIcon.setImageResource(R.mipmap.file_pdf);
                    }else if (data.path.endsWith(".txt")){
                        holder.fileIcon.setImageResource(R.mipmap.file_txt);
                    }else if (data.path.endsWith(".zip")){
                        holder.fileIcon.setImageResource(R.mipmap.file_zip);
                    }else {
                        // Unknown extensions clear the icon, so a recycled cell doesn't keep an
                        // earlier file's icon.
                        holder.fileIcon.setImageDrawable(null);
                    }
                    holder.fileName.setText(data.name);
                }
                holder.cameraView.setVisibility(View.GONE);
                if (editMode){
                    // show checkbox
                    holder.editView.setVisibility(View.VISIBLE);
                    // The checkbox is set from the stored flag on each bind, because recycled
                    // cells would otherwise show another file's state.
                    checkBox.setChecked(data.isEdit);

                }else{
                    holder.editView.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                }
            }
            // A fresh listener replaces the one from a recycled view, so it captures this cell's
            // position and checkbox.
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    // The new state goes straight into the item's isEdit flag, which
                    // collectSelected reads later.
                    setItemEdit(checkBox.isChecked(), position - cameraSlot);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class FileGridViewHolder {
        @ViewInject(R.id.adapter_filegridview_img)
        CircleImageView thumbView;
        @ViewInject(R.id.adapter_filegridview_camera)
        ImageView cameraView;
        @ViewInject(R.id.adapter_filegridview_edit)
        View editView;
        @ViewInject(R.id.adapter_filegridview_checkbox)
        CheckBox checkBox;
        @ViewInject(R.id.adapter_filegridview_file)
        View fileView;
        @ViewInject(R.id.adapter_filegridview_img_file)
        ImageView fileIcon;
        @ViewInject(R.id.adapter_filegridview_name_file)
        TextView fileName;
    }
}
