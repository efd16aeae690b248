/*
 * Lists recorded routes, showing each route's distance in the unit system held in
 * Globals.preferredUnits next to its date, and opens RouteDetail with the route's stored fields
 * when a row is tapped. Distances are converted only for display; the click passes the stored
 * distance and units unchanged.
 */
package com.elnora.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.RouteItemModel;
import com.elnora.routemaps.RouteDetail;
import com.elnora.utils.appUtils;
import com.prilalia.utils.Globals;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoutesAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context mContext;

	/**
	 * The caller's list itself; getItemCount, binding and clicks all read from it by adapter
	 * position.
	 */
	private final List<RouteItemModel> arr;

	public RoutesAdapter(Context context,
			ArrayList<RouteItemModel> logArrayList) {
		this.mContext = context;
		this.arr = logArrayList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.route_list_item, parent, false);
		return new ViewHolder(v);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		final ViewHolder viewHolderLocal = (ViewHolder) holder;
		CommonUtils.setRegularFont(viewHolderLocal.textTitle, mContext);
		CommonUtils.setRegularFont(viewHolderLocal.textSubtitle, mContext);
		String distanceUnits;
		StringBuilder builderDistanceString = new StringBuilder();
		if (Globals.preferredUnits.equals("Metric")) {
			distanceUnits = 	appUtils.getStr(mContext, R.string.distance_unit);
		} else {
			distanceUnits = appUtils.getStr(mContext, R.string.distance_eunit);
		}
		double traveled_distance = Double.valueOf(arr.get(i).getDistance());
		String units = arr.get(i).getUnits();
		// When the stored and preferred systems match, nothing is converted. DecimalFormat("#.##")
		// keeps at most two decimals and drops trailing zeros, so 3.456 shows as 3.46 and 2.0 as
		// 2.
		if ((units.equals("Imperial") && Globals.preferredUnits
				.equals("Imperial"))
				|| (units.equals("Metric") && Globals.preferredUnits
						.equals("Metric"))) {
			String valueDistance = String.valueOf(new DecimalFormat("#.##")
					.format(traveled_distance));
			builderDistanceString.append(valueDistance);
			builderDistanceString.append(" ");
			builderDistanceString.append(distanceUnits);
			viewHolderLocal.textTitle.setText(builderDistanceString);
		} else if (units.equals("Metric")
				&& Globals.preferredUnits.equals("Imperial")) {
			double miles = appUtils.convertKmToMi(traveled_distance);
			String distanceTmp = String.valueOf(new DecimalFormat("#.##")
					.format(miles));
			builderDistanceString.append(distanceTmp);
			builderDistanceString.append(" ");
			builderDistanceString.append(distanceUnits);
			viewHolderLocal.textTitle.setText(builderDistanceString);
		} else if (units.equals("Imperial")
				&& Globals.preferredUnits.equals("Metric")) {
			double km = appUtils.convertMiToKm(traveled_distance);
			String distanceTmp = String.valueOf(new DecimalFormat("#.##")
					.format(km));
			builderDistanceString.append(distanceTmp);
			builderDistanceString.append(" ");
			builderDistanceString.append(distanceUnits);
			viewHolderLocal.textTitle.setText(builderDistanceString);
		}
		// The date is set for every row, even when the units match none of the three cases and the
		// title keeps its earlier text.
		viewHolderLocal.textSubtitle.setText(arr.get(i).getDate());
	}

	@Override
	public int getItemCount() {
		return arr.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private final View view;
		private final TextView textTitle;
		private final TextView textSubtitle;

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			view.setOnClickListener(this);
			textTitle = (TextView) itemView.findViewById(R.id.steps);
			textSubtitle = (TextView) itemView.findViewById(R.id.date);
		}

		/**
		 * Reads the tapped route at its current adapter position and sends every field as a String
		 * extra, with distance and units as stored rather than as displayed.
		 */
		public void onClick(View v) {
			String steps = arr.get(getAdapterPosition()).getSteps();
			String calories = arr.get(getAdapterPosition()).getCalories();
			String date = arr.get(getAdapterPosition()).getDate();
			String distance = arr.get(getAdapterPosition()).getDistance();
			String geoPoint = arr.get(getAdapterPosition()).getGeoPoints();
			String time = arr.get(getAdapterPosition()).getHours();
			String units = arr.get(getAdapterPosition()).getUnits();
			Intent intent = new Intent(mContext, RouteDetail.class);
			intent.putExtra("steps", steps);
			intent.putExtra("calories", calories);
			intent.putExtra("date", date);
			intent.putExtra("distance", distance);
			intent.putExtra("geoPoint", geoPoint);
			intent.putExtra("time", time);
			intent.putExtra("units", units);
			mContext.startActivity(intent);
		}

	}

}
