/*
 * Lists the actions of an application entry, one text row each, and leaves the button's behaviour
 * to the hosting MyApplicationStatusActivity. A set of request parameters is signed once, and its
 * string form is handed to bindActionButton with every action's kind, url and payments.
 */
package com.cylazo.superoffer.module.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.RequestSender;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.model.Apply;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyActionAdapter extends BaseListAdapter<Apply.Log.Action> {
	private String paramsText;

	private ActionViewHolder holder;
	
	public ApplyActionAdapter(Context context, List<Apply.Log.Action> items) {
		super(context, items);
		// The empty parameter set is signed only once, in the constructor, and all rows reuse its
		// string.
		RequestParams params = new RequestParams();
		RequestSender.instance.signParams(params);
		paramsText = params.toString();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag. Only new rows are inflated and
		// injected.
		if(convertView == null) {
			holder = new ActionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.offer_adapter_action, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder)convertView.getTag();
		}
		// Any exception is printed and the row returned as it stands. That includes a
		// ClassCastException when the context is not MyApplicationStatusActivity.
		try {
			final Apply.Log.Action action = items.get(position);
			holder.actionText.setText(action.label);
			
			((MyApplicationStatusActivity)context).bindActionButton(action.action,
					holder.actionText, action.url, paramsText, action.payments);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private static class ActionViewHolder {
		@ViewInject(R.id.action_value)
		TextView actionText;
	}
}
