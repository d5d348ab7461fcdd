/*
 * Pages a product list for the shop's search and filter screens on top of MengBaseAdapter, whose
 * row handling and nextPage this class extends. The search parameters are fixed at construction.
 * The filter switch, the four filter values and the sign flag for the detail screen can be changed
 * through setters. nextPage chooses one of five requests from the filter state and the search
 * type, and each request hands its result list, or null on error, to the loader callback. getView
 * fills a row from an AccessoriesInfo and opens ProductDetailsActivity when the row is tapped.
 */
package com.dalritix.app.adapter.tabShop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.ProductDetailsActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.AccessoriesInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends MengBaseAdapter<AccessoriesInfo> {

	private final String type;
	private final String sortType;
	private final String carbrand;
	private final String carseries;
	private final String carmodel;
	private final String parentType;
	private final String childrenType;
	private final String fourtab;
	private final String searchType;
	private final String searchInput;
	/**
	 * Passed to the detail screen as isSign. This class reads it nowhere else.
	 */
	private boolean isflag = false;
	/**
	 * When true, rows show car data, and nextPage uses the car list or filter requests instead of
	 * the part search.
	 */
	private boolean isFilter = false;

	/**
	 * These are the filter values for getFilterList, and they start as null. Only all four being
	 * the empty string counts as no filter, so a null value also routes to getFilterList.
	 */
	private String car_brand;// 品牌
	private String car_price;// 价格
	private String car_mileage;// 里程
	private String car_year;// 年代

	public ProductAdapter(Activity context, String type, String sortType,
			String carbrand, String carseries, String carmodel,
			String parentType, String childrenType, String fourtab,
			String searchType, String searchInput, List<AccessoriesInfo> list,
			int pageSize, int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);

		this.type = type;
		this.sortType = sortType;
		this.carbrand = carbrand;
		this.carseries = carseries;
		this.carmodel = carmodel;
		this.parentType = parentType;
		this.childrenType = childrenType;
		this.fourtab = fourtab;
		this.searchType = searchType;
		this.searchInput = searchInput;
	}

	public void setSign(boolean f) {
		isflag = f;
	}

	public void setFilter(boolean f) {
		isFilter = f;
	}

	public void setBrand(String car_brand) {
		this.car_brand = car_brand;
	}

	public void setPrice(String car_price) {
		this.car_price = car_price;
	}

	public void setMILeage(String car_mileage) {
		this.car_mileage = car_mileage;
	}

	public void setYear(String car_year) {
		this.car_year = car_year;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,
			final AccessoriesInfo value) {
		// convertView comes from the base class. The holder is created only the first time a view
		// arrives without one and is then cached in its tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.headimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.sold_num = (TextView) convertView.findViewById(R.id.sold_num);
			
			convertView.setTag(holder);
		}
		// Only the first picture is shown, so value.pic needs at least one entry.
		ImageLoader.getInstance().displayImage(value.pic.get(0).pic,
				holder.icon);
		// Search types 2 and 3, or filter mode, show car data with a 万 price suffix. Year and
		// mileage appear only when lc is non-empty; for example, year 2015 and lc 3 give
		// 2015年/3万公里.
		if ("2".equals(searchType) || "3".equals(searchType) || isFilter) {
			holder.name.setText(value.name);
			holder.product_price.setText("￥" + value.bmprice + "万");
			if (value.lc == null || "".equals(value.lc)) {
				holder.sold_num.setVisibility(View.GONE);
			} else {
				holder.sold_num.setVisibility(View.VISIBLE);
				holder.sold_num.setText(value.year + "年/" + value.lc + "万公里");
			}
			
		} else {
			// Other products append childrenType to the name when it is non-empty. The price gets
			// no unit suffix.
			if (!"".equals(value.childrenType) && value.childrenType != null) {
				holder.name.setText(value.name + value.childrenType);
			} else {
				holder.name.setText(value.name);
			}
			holder.product_price.setText("￥" + value.bmprice);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ProductDetailsActivity.class);
				intent.putExtra("productInfo", value);
				intent.putExtra("isSign", isflag);
				// isCome is added only for search types 2 and 3, so the detail screen finds no
				// isCome extra for other types.
				if ("2".equals(searchType) || "3".equals(searchType)) {
					intent.putExtra("isCome", true);
				}
				intent.putExtra("searchType", searchType);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public void nextPage(int start, int size,
			final ILoadNextPageData<AccessoriesInfo> iLoadNextPageData) {
		super.nextPage(start, size, iLoadNextPageData);
			// Outside filter mode every page comes from the part search, using the
			// construction-time parameters and the start offset.
			if (!isFilter) {
				getMoccaApi().getSearchPart(start, type, sortType, carbrand,
						carseries, carmodel, parentType, childrenType, fourtab,
						searchType, searchInput,
						new Response.Listener<AccessoriesInfos>() {
							@Override
							public void onResponse(AccessoriesInfos response) {
								iLoadNextPageData.loadNextPageData(response.result);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError myError) {
								iLoadNextPageData.loadNextPageData(null);
							}
						});
			} else {
				// With all four filter values empty, the plain list for the search type is
				// fetched: 2 gives new cars, 3 used cars and 4 car supplies. Any other type sends
				// no request, and the callback is not called.
				if ("".equals(car_brand) && "".equals(car_price)
						&& "".equals(car_mileage) && "".equals(car_year)) {
					if ("2".equals(searchType)) {
						getMoccaApi().getNewCarList(start,
								new Response.Listener<AccessoriesInfos>() {

									@Override
									public void onResponse(
											AccessoriesInfos response) {
										iLoadNextPageData.loadNextPageData(response.result);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError myError) {
										iLoadNextPageData.loadNextPageData(null);
									}
								});
					} else if ("3".equals(searchType)) {
						getMoccaApi().getUsedCarList(start,
								new Response.Listener<AccessoriesInfos>() {

									@Override
									public void onResponse(
											AccessoriesInfos response) {
										iLoadNextPageData.loadNextPageData(response.result);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError myError) {
										iLoadNextPageData.loadNextPageData(null);
									}
								});
					} else if ("4".equals(searchType)) {
						getMoccaApi().getCarSuppliesList(start,
								new Response.Listener<AccessoriesInfos>() {

									@Override
									public void onResponse(
											AccessoriesInfos response) {
										iLoadNextPageData.loadNextPageData(response.result);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError myError) {
										iLoadNextPageData.loadNextPageData(null);
									}
								});
					}
				} else {
					// A non-empty or null filter value leads here, and all four values are sent as
					// they stand together with the start offset.
					getMoccaApi().getFilterList(start, car_brand, car_price,
							car_mileage, car_year,
							new Response.Listener<AccessoriesInfos>() {

								@Override
								public void onResponse(
										AccessoriesInfos response) {
									iLoadNextPageData.loadNextPageData(response.result);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError myError) {
									iLoadNextPageData.loadNextPageData(null);
								}
							});
				}
			}
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView product_price;
		TextView sold_num;
	}

}
