/*
 * Binds each MyCarInfos.MyCarInfo to a car row showing the plate, either the city abbreviation or
 * a no-city panel, and totals summed over the car's violation history. Views are looked up once
 * per row and cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.MyCarInfos;

import java.util.List;

/**
 * 违章列表 Adapter
 */
public class RuleAdapter extends MengBaseAdapter<MyCarInfos.MyCarInfo> {

  public RuleAdapter(Activity context, List<MyCarInfos.MyCarInfo> list,
                     int pageSize, int res, int loadingRes, int retryRes) {
    super(context, list, pageSize, res, loadingRes, retryRes);
  }

  @Override
  protected View getView(int position, View convertView,
                         ViewGroup parent, MyCarInfos.MyCarInfo value) {
    // convertView must already be an inflated row; a null tag marks a fresh view that still needs
    // its ViewHolder built.
    ViewHolder holder = (ViewHolder) convertView.getTag();
    if (holder == null) {
      holder = new ViewHolder();
      holder.title = (TextView) convertView.findViewById(R.id.plate_number);
      holder.location = (TextView) convertView.findViewById(R.id.location);
      holder.rules = (TextView) convertView.findViewById(R.id.rules);
      holder.points = (TextView) convertView.findViewById(R.id.points);
      holder.fine = (TextView) convertView.findViewById(R.id.fine);
      holder.noCityContainer = convertView.findViewById(R.id.no_city);
      holder.ruleContainer = convertView.findViewById(R.id.rule_infos);
      convertView.setTag(holder);
    }

    // plate number
    holder.title.setText(value.carhead + value.carnum);

    // A car with no city shows only the no-city panel; after this branch exactly one of the two
    // containers is visible.
    if (value.cityInfo != null) {
      holder.location.setText(value.cityInfo.abbr);
      holder.ruleContainer.setVisibility(View.VISIBLE);
      holder.noCityContainer.setVisibility(View.GONE);
    } else {
      holder.ruleContainer.setVisibility(View.GONE);
      holder.noCityContainer.setVisibility(View.VISIBLE);
    }

    // When there is no history list, the count, points and fine views are cleared.
    if (value.wzInfos != null && value.wzInfos.historys != null) {
      holder.rules.setText(String.valueOf(value.wzInfos.historys.size()));

      // Points are summed as floats, so history entries with fen 3 and 6 display as 9.0.
      float points = 0;
      for (int i = 0; i < value.wzInfos.historys.size(); i++) {
        points += value.wzInfos.historys.get(i).fen;
      }
      holder.points.setText(String.valueOf(points));

      float money = 0;
      for (int i = 0; i < value.wzInfos.historys.size(); i++) {
        money += value.wzInfos.historys.get(i).money;
      }
      // The fine is the float sum followed by the yuan sign, so entries of 200 and 50 give 250.0￥.
      holder.fine.setText(String.format("%s￥", money));
    } else {
      holder.rules.setText("");
      holder.points.setText("");
      holder.fine.setText("");
    }

    return convertView;
  }

  class ViewHolder {
    TextView title;

    TextView location;

    TextView rules;

    TextView points;

    TextView fine;

    View noCityContainer;

    View ruleContainer;
  }
}
