/*
 * Binds each region entry to a row showing the region name and, inside a nested LinearLayout, one
 * inflated sub-row per room type with its rates and a comma-joined list of the facilities it has.
 * getView takes a recycled row's holder back from the view tag, clears the nested rooms and
 * rebuilds them from the entry, so nothing from a previously shown region survives recycling.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.MAccommodation;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 列表适配器：宿舍介绍. One row per region, listing its room types.
 */
public class AccommodationAdapter extends BaseListAdapter<MAccommodation.DataBean> {
    public AccommodationAdapter(Context context, List<MAccommodation.DataBean> items) {
        super(context, items);
    }

    private AccommodationViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new AccommodationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_accommodation, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccommodationViewHolder) convertView.getTag();
        }
        try {
            MAccommodation.DataBean bean = items.get(position);
            holder.region.setText(bean.region_name);
            // A recycled row still holds the room views of the region it showed before; without
            // clearing them, rooms would pile up across regions.
            holder.rooms.removeAllViews();
            // A null room list leaves the row with no room sub-rows, since the clearing above has
            // already run.
            if (bean.list != null) {
                String[] facilityNames = context.getResources().getStringArray(R.array.accommodation_facilities);
                for (MAccommodation.DataBean.ListBean room : bean.list) {
                    // Inflating against holder.rooms without attaching keeps the sub-row's layout
                    // parameters; it is attached only once filled.
                    View roomView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_accommodation_room, holder.rooms, false);
                    ((TextView) roomView.findViewById(R.id.adapter_accommodation_roomtype)).setText(room.roomtype);
                    ((TextView) roomView.findViewById(R.id.adapter_accommodation_rates)).setText(room.rates);
                    // A facility field of 1 means the room has it; the order matches accommodation_facilities.
                    int[] facilities = {room.internet_access, room.public_kitchen, room.public_laundry, room.public_bathroom,
                            room.separate_bathroom, room.public_toilet, room.separate_toilet, room.air_conditioner, room.tv, room.landline};
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < facilities.length; i++) {
                        if (facilities[i] == 1) {
                            // The separator goes only before the second and later names: with only
                            // internet_access and tv set to 1, the text is facilityNames[0], then
                            // ", ", then facilityNames[8].
                            builder.append(builder.length() > 0 ? ", " : "").append(facilityNames[i]);
                        }
                    }
                    ((TextView) roomView.findViewById(R.id.adapter_accommodation_facilities)).setText(builder.toString());
                    holder.rooms.addView(roomView);
                }
            }
        } catch (Exception e) {
            // Any failure while binding, such as a facility array shorter than the ten flags, is
            // only logged, and the row is returned partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class AccommodationViewHolder {
        @ViewInject(R.id.adapter_accommodation_region)
        TextView region;//区域名称
        @ViewInject(R.id.adapter_accommodation_rooms)
        LinearLayout rooms;//房型
    }
}
