/*
 * Implements MoccaApi by turning each call into an HTTP request against one backend and handing it
 * to a single RequestQueue that is created with the instance. Every endpoint path passes through
 * parseUrl, which puts a configurable host and a fixed routing prefix in front of it. Requests
 * take one of two shapes. Most methods fill a DefaultPostRequest through addParams and pass it to
 * mRequestQueue.add(request). The rest fill a loopj RequestParams and pass the URL, the params and
 * a result class to the five-argument add overload. In both shapes the entry class given to the
 * request matches the listener's type parameter, and each method returns the Request<?> that the
 * queue's add hands back, which callers can keep, for example to cancel it.
 */
package com.dalritix.app.protocol;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dalritix.app.entry.AccessoriesInfos;
import com.dalritix.app.entry.AddressInfos;
import com.dalritix.app.entry.ApointTimeInfos;
import com.dalritix.app.entry.AuditInsuranceInfo;
import com.dalritix.app.entry.BankInfos;
import com.dalritix.app.entry.BannerInfos;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.CarDataInfos;
import com.dalritix.app.entry.CarModelInfos;
import com.dalritix.app.entry.CarSeriesInfos;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.entry.CheckCarInfos;
import com.dalritix.app.entry.ChoicePartInfos;
import com.dalritix.app.entry.CityInfos;
import com.dalritix.app.entry.CollectInfos;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.entry.CouponInfos;
import com.dalritix.app.entry.CustomerServiceInfos;
import com.dalritix.app.entry.FloorReplyInfos;
import com.dalritix.app.entry.ForumInfos;
import com.dalritix.app.entry.ForumReplyInfos;
import com.dalritix.app.entry.GasStationInfos;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.entry.GrabInfos;
import com.dalritix.app.entry.HardwareClassEntry;
import com.dalritix.app.entry.HotWordInfos;
import com.dalritix.app.entry.InsuranceBannerInfos;
import com.dalritix.app.entry.InsuranceCompanyInfos;
import com.dalritix.app.entry.InsuranceInfos;
import com.dalritix.app.entry.InsuranceRateInfos;
import com.dalritix.app.entry.InsuranceTypeInfos;
import com.dalritix.app.entry.InsuredOrderInfos;
import com.dalritix.app.entry.InsuredOrderListInfos;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.entry.MemebeEvidenceInfos;
import com.dalritix.app.entry.MessageInfos;
import com.dalritix.app.entry.MyCarInfos;
import com.dalritix.app.entry.NewCarInfos;
import com.dalritix.app.entry.NoticeInfos;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.entry.OrderInfo;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.entry.OrderResultInfos;
import com.dalritix.app.entry.PartnerInfos;
import com.dalritix.app.entry.PersonDataInfos;
import com.dalritix.app.entry.Phone;
import com.dalritix.app.entry.ProductInfos;
import com.dalritix.app.entry.PushGrabInfos;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.entry.RepairServiceInfos;
import com.dalritix.app.entry.RepairmanLocation;
import com.dalritix.app.entry.RewardTypeInfos;
import com.dalritix.app.entry.ServiceDetailInfos;
import com.dalritix.app.entry.ShopOrderInfo;
import com.dalritix.app.entry.ShoppingCartInfos;
import com.dalritix.app.entry.StoreInfos;
import com.dalritix.app.entry.SuppliesClassInfos;
import com.dalritix.app.entry.TransactionRecords;
import com.dalritix.app.entry.UsedCarNameEntry;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.entry.VerifyOrderEntry;
import com.dalritix.app.entry.VersionInfos;
import com.dalritix.app.entry.WeatherInfo;
import com.dalritix.app.entry.WithdrawInfos;
import com.dalritix.app.protocol.model.DefaultPostRequest;
import com.dalritix.app.protocol.publish.FileUpResultInfo;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class MoccaApiImpl implements MoccaApi {

	/**
	 * The one queue used by every method of this instance. It is final and set only in the
	 * constructor, so all requests from one MoccaApiImpl go through the same queue object.
	 */
	private final RequestQueue mRequestQueue;

	public MoccaApiImpl() {
		// Each MoccaApiImpl builds its own RequestQueue, so two instances never share a queue.
		mRequestQueue = new RequestQueue();
	}

	/**
	 * Sends no parameters, only the /Base/basenotice endpoint. The reply is delivered to a
	 * listener typed as NoticeInfos.
	 */
	@Override
	public Request<?> getNoticeInfos(
			Response.Listener<NoticeInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<NoticeInfos> request = new DefaultPostRequest<NoticeInfos>(
				NoticeInfos.class, parseUrl("/Base/basenotice"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * The feedback text goes under the key content exactly as given. Unlike the optional fields in
	 * addCarinfo, it has no empty check.
	 */
	@Override
	public Request<?> submitFeedBack(
			String content,
			Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/User/userback"), listener, errorListener);
		request.addParams("content", content);
		return mRequestQueue.add(request);
	}

	/**
	 * Builds the full URL by plain concatenation: first the system property dalritix.server, or
	 * the built-in default host when that property is unset, then the fixed routing prefix, then
	 * uri. With the property set to H, "/Car/carlist" becomes H +
	 * "/index.php?s=/Home/Car/carlist". No slash is added or removed, so uri must start with one.
	 * A trailing slash, as in "/Car/getCarData/", is kept as is. The property is read on every
	 * call, so changing it affects only requests built after the change. The method is protected,
	 * so a subclass can override where requests go.
	 */
	protected String parseUrl(String uri) {
		return System.getProperty("dalritix.server", "https://203.0.113.10") + "/index.php?s=/Home" + uri;
	}

	/**
	 * Uses the RequestParams shape rather than DefaultPostRequest. The user argument is sent under
	 * the key phone, the password under pwd, and token, lng, lat and os under their own names. The
	 * URL, the params and UserEntry.class then go to the five-argument add overload.
	 */
	@Override
	public Request<?> login(
			String user, String pwd, String token, String tuiid,
			String channelid, String lng, String lat, String os,
			Response.Listener<UserEntry> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("phone", user);
		requestParams.add("pwd", pwd);
		requestParams.add("token", token);
		requestParams.add("lng", lng);
		requestParams.add("lat", lat);
		requestParams.add("os", os);
		return mRequestQueue.add(parseUrl("/Login/login"), requestParams, UserEntry.class, listener,
				errorListener);
	}

	/**
	 * Always sends n_id fixed at "1" next to the city name, so the caller chooses only the city.
	 * Banners come back as BannerInfos.
	 */
	@Override
	public Request<?> indexpic(String cityName,
									   Response.Listener<BannerInfos> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<BannerInfos> request = new DefaultPostRequest<BannerInfos>(
				BannerInfos.class, parseUrl("/Thum/thum"), listener, errorListener);
		request.addParams("n_id", "1");
		request.addParams("cityName", cityName);
		return mRequestQueue.add(request);
	}

	/**
	 * The Java parameter names differ from the keys: lon is sent as lng and type is sent as order,
	 * while cityName and lat keep their names.
	 */
	@Override
	public Request<?> getRepairman(
			String cityName, String lon, String lat, String type,
			Response.Listener<RepairInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<RepairInfos> request = new DefaultPostRequest<RepairInfos>(
				RepairInfos.class, parseUrl("/Jingwen/run"), listener, errorListener);
		request.addParams("cityName", cityName);
		request.addParams("lng", lon);
		request.addParams("lat", lat);
		request.addParams("order", type);
		return mRequestQueue.add(request);
	}

	/**
	 * Only page is optional. It is sent when TextUtils.isEmpty reports it as neither null nor
	 * empty, so a first request can pass null or "" and leave it out. num is always sent through
	 * the int overload of addParams. Example: page "" with pageSize 20 sends only num=20, while
	 * page "3" with 20 sends page=3 and num=20. This method shares /Userup/ups with getGradInfo,
	 * which sends id instead.
	 */
	@Override
	public Request<?> getGradList(
			String page, int pageSize,
			Response.Listener<GrabInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<GrabInfos> request = new DefaultPostRequest<GrabInfos>(
				GrabInfos.class, parseUrl("/Userup/ups"), listener, errorListener);
		if(!TextUtils.isEmpty(page)) {
			request.addParams("page", page);
		}
		request.addParams("num", pageSize);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends one id to /Userup/up. The result type is OrderInfo, the single-order class, not the
	 * OrderInfos list used by getMaintainerOrderList.
	 */
	@Override
	public Request<?> grad(
			String id, Response.Listener<OrderInfo> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<OrderInfo> request = new DefaultPostRequest<OrderInfo>(
				OrderInfo.class, parseUrl("/Userup/up"), listener, errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the id to /Car/usercarlist. The reply is parsed as MyCarInfos, the same class that
	 * addCarinfo and delCarlist use, so one listener type can serve all three calls.
	 */
	@Override
	public Request<?> getCarinfo(
			String id, Response.Listener<MyCarInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<MyCarInfos> request = new DefaultPostRequest<MyCarInfos>(
				MyCarInfos.class, parseUrl("/Car/usercarlist"), listener, errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Maps the Java names onto the server keys: car_province to carhead, car_license_number to
	 * carnum, buy_car_time to cartime, and car_brand, car_series and car_style to carbrand,
	 * carseries and carstyle. id is sent under id.
	 */
	@Override
	public Request<?> addCarinfo(
			String id, String car_province, String car_license_number,
			String buy_car_time, String car_brand, String car_series,
			String car_style, String engine, String vin, String lastCity,
			Response.Listener<MyCarInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<MyCarInfos> request = new DefaultPostRequest<MyCarInfos>(
				MyCarInfos.class, parseUrl("/Car/caradd"), listener, errorListener);
		request.addParams("id", id);
		request.addParams("carhead", car_province);
		request.addParams("carnum", car_license_number);
		request.addParams("cartime", buy_car_time);
		request.addParams("carbrand", car_brand);
		request.addParams("carseries", car_series);
		request.addParams("carstyle", car_style);
		// engine and vin are optional. Each is added only when it is non-null and non-empty, so a
		// blank field leaves the key out rather than sending an empty value. Every other key in
		// this method is added unconditionally.
		if(!TextUtils.isEmpty(engine)) {
			request.addParams("engine", engine);
		}
		if(!TextUtils.isEmpty(vin)) {
			request.addParams("vin", vin);
		}
		// lastCity is always sent, whether or not engine and vin were included.
		request.addParams("lastCity", lastCity);
		return mRequestQueue.add(request);
	}

	/**
	 * The first of three calls to the same /Car/carlist endpoint: this one sends no parameters,
	 * getCarseries adds id, and getCarmodel adds id and style. Only the result class differs
	 * (CarTypeInfos, CarSeriesInfos, CarModelInfos), so the caller must use the method that
	 * matches the level it is asking for.
	 */
	@Override
	public Request<?> getCartype(
			Response.Listener<CarTypeInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CarTypeInfos> request = new DefaultPostRequest<CarTypeInfos>(
				CarTypeInfos.class, parseUrl("/Car/carlist"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * car_type_id is sent under the generic key id. The endpoint is /Car/carlist, as in
	 * getCartype.
	 */
	@Override
	public Request<?> getCarseries(
			String car_type_id,
			Response.Listener<CarSeriesInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CarSeriesInfos> request = new DefaultPostRequest<CarSeriesInfos>(
				CarSeriesInfos.class, parseUrl("/Car/carlist"), listener,
				errorListener);
		request.addParams("id", car_type_id);
		return mRequestQueue.add(request);
	}

	/**
	 * Adds style alongside id. Both are sent as given, with no empty check, so an empty style
	 * still produces the key.
	 */
	@Override
	public Request<?> getCarmodel(
			String car_series_id, String style,
			Response.Listener<CarModelInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CarModelInfos> request = new DefaultPostRequest<CarModelInfos>(
				CarModelInfos.class, parseUrl("/Car/carlist"), listener,
				errorListener);
		request.addParams("id", car_series_id);
		request.addParams("style", style);
		return mRequestQueue.add(request);
	}

	/**
	 * Deletes by id through /Car/usercardel. The reply uses the same MyCarInfos shape that
	 * getCarinfo returns.
	 */
	@Override
	public Request<?> delCarlist(
			String id, Response.Listener<MyCarInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<MyCarInfos> request = new DefaultPostRequest<MyCarInfos>(
				MyCarInfos.class, parseUrl("/Car/usercardel"), listener, errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * status and extend use -1 to mean "leave out". Any other int, zero included, is sent through
	 * the int overload of addParams. page has the same empty check as in getGradList, and num is
	 * always sent. Example: status -1, extend 2, page null and num 10 send only extend=2 and
	 * num=10. Changing status to 0 adds status=0.
	 */
	@Override
	public Request<?> getMaintainerOrderList(
			int status, int extend,
			String page, int num,
			Response.Listener<OrderInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<OrderInfos> request = new DefaultPostRequest<OrderInfos>(
				OrderInfos.class, parseUrl("/Userup/alllists"), listener, errorListener);
		if(status != -1) {
			request.addParams("status", status);
		}
		if(extend != -1) {
			request.addParams("extend", extend);
		}
		if(!TextUtils.isEmpty(page)) {
			request.addParams("page", page);
		}
		request.addParams("num", num);
		return mRequestQueue.add(request);
	}

	/**
	 * Adds an item by id through /Usercollect/add and gets a bare BaseEntry back. In contrast,
	 * delCollect on /Usercollect/del replies with CollectInfos.
	 */
	@Override
	public Request<?> collect(
			String id, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Usercollect/add"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Lists collected items from /Usercollect/lists for the given id.
	 */
	@Override
	public Request<?> getCollectList(
			String id, Response.Listener<CollectInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CollectInfos> request = new DefaultPostRequest<CollectInfos>(
				CollectInfos.class, parseUrl("/Usercollect/lists"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Posts the id to /Product/lists and parses the reply as ProductInfos.
	 */
	@Override
	public Request<?> getProductList(
			String id, Response.Listener<ProductInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<ProductInfos> request = new DefaultPostRequest<ProductInfos>(
				ProductInfos.class, parseUrl("/Product/lists"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Shares the /User/detail endpoint and the id key with getUserDetail. Only the result class
	 * differs: RepairServiceInfos here, UserEntry there.
	 */
	@Override
	public Request<?> getRepairInfo(
			String id, Response.Listener<RepairServiceInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<RepairServiceInfos> request = new DefaultPostRequest<RepairServiceInfos>(
				RepairServiceInfos.class, parseUrl("/User/detail"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * The id argument is sent under the key uid, not id as in getRepairInfo, and the endpoint is
	 * /User/lists.
	 */
	@Override
	public Request<?> getRepairInfoComments(
			String id, Response.Listener<CommentInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CommentInfos> request = new DefaultPostRequest<CommentInfos>(
				CommentInfos.class, parseUrl("/User/lists"),
				listener, errorListener);
		request.addParams("uid", id);
		return mRequestQueue.add(request);
	}

	/**
	 * All three values are strings sent as given. star is a String too, so its rating format is up
	 * to the caller.
	 */
	@Override
	public Request<?> addComment(
			String id, String content, String star,
			Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/User/addcomment"), listener, errorListener);
		request.addParams("id", id);
		request.addParams("content", content);
		request.addParams("star", star);
		return mRequestQueue.add(request);
	}

	/**
	 * status is passed as an int to the int overload of addParams. phone and jm are strings. The
	 * endpoint is /Login/sendmessage.
	 */
	@Override
	public Request<?> getVerifyCode(
			String phone, String jm, int status,
			Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Login/sendmessage"), listener,
				errorListener);
		request.addParams("phone", phone);
		request.addParams("jm", jm);
		request.addParams("status", status);
		return mRequestQueue.add(request);
	}

	/**
	 * Posts all eight fields to /Login/regist with no empty checks. The expected result is a
	 * UserEntry, the same class that login yields.
	 */
	@Override
	public Request<?> verifyCode(
			String fromType, String phone, String code, String pwd, String os,
			String tuiid, String lng, String lat,
			Response.Listener<UserEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<UserEntry> request = new DefaultPostRequest<UserEntry>(
				UserEntry.class, parseUrl("/Login/regist"), listener, errorListener);
		request.addParams("fromType", fromType);
		request.addParams("phone", phone);
		request.addParams("code", code);
		request.addParams("pwd", pwd);
		request.addParams("os", os);
		request.addParams("tuiid", tuiid);
		request.addParams("lng", lng);
		request.addParams("lat", lat);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends only the code to /Login/sendcode. No phone number goes with it in this request.
	 */
	@Override
	public Request<?> sendVerifyCode(
			String code, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Login/sendcode"), listener,
				errorListener);
		request.addParams("code", code);
		return mRequestQueue.add(request);
	}

	/**
	 * The second argument, named code, is sent under the key pwd, and phone under phone. The
	 * endpoint is /Login/findpwd.
	 */
	@Override
	public Request<?> settingNewPwd(
			String phone, String code, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Login/findpwd"), listener,
				errorListener);
		request.addParams("phone", phone);
		request.addParams("pwd", code);
		return mRequestQueue.add(request);
	}

	/**
	 * Forwards one caller-built string under the key response. Its content and format are entirely
	 * the caller's choice.
	 */
	@Override
	public Request<?> addPrice(
			String response, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Userup/addprice"), listener, errorListener);
		request.addParams("response", response);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the order id with an int type, which goes through the int overload of addParams, to
	 * /User/pay.
	 */
	@Override
	public Request<?> pay(
			String id, int type, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/User/pay"), listener, errorListener);
		request.addParams("id", id);
		request.addParams("type", type);
		return mRequestQueue.add(request);
	}

	/**
	 * Deletes by id through /Userup/userupdel and replies with a bare BaseEntry.
	 */
	@Override
	public Request<?> deleteOrder(
			String id, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Userup/userupdel"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Removes a collected item by id. Unlike collect, the reply is parsed as CollectInfos.
	 */
	@Override
	public Request<?> delCollect(
			String id, Response.Listener<CollectInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CollectInfos> request = new DefaultPostRequest<CollectInfos>(
				CollectInfos.class, parseUrl("/Usercollect/del"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * type uses -1 as its "no type" value, and only then is the key left out. id and content are
	 * always sent. Example: type -1 sends id and content only, while type 0 also adds type=0.
	 */
	@Override
	public Request<?> stopOrder(
			String id, String content, int type,
			Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/User/pause"), listener, errorListener);
		request.addParams("id", id);
		request.addParams("content", content);
		if(type != -1) {
			request.addParams("type", type);
		}
		return mRequestQueue.add(request);
	}

	/**
	 * Unlike stopOrder, type is always sent here, with no -1 check. The endpoint is
	 * /User/isappoint.
	 */
	@Override
	public Request<?> appointment(
			String id, int type, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/User/isappoint"), listener,
				errorListener);
		request.addParams("id", id);
		request.addParams("type", type);
		return mRequestQueue.add(request);
	}

	/**
	 * Uses the same /Userup/ups endpoint as getGradList but sends id instead of page and num, and
	 * parses the reply as PushGrabInfos.
	 */
	@Override
	public Request<?> getGradInfo(
			String id, Response.Listener<PushGrabInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<PushGrabInfos> request = new DefaultPostRequest<PushGrabInfos>(
				PushGrabInfos.class, parseUrl("/Userup/ups"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Calls /Base/base with type fixed to "version", so the caller passes nothing but the
	 * listeners. The reply is parsed as VersionInfos.
	 */
	@Override
	public Request<?> newVersion(
			Response.Listener<VersionInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<VersionInfos> request = new DefaultPostRequest<VersionInfos>(
				VersionInfos.class, parseUrl("/Base/base"), listener, errorListener);
		request.addParams("type", "version");
		return mRequestQueue.add(request);
	}

	/**
	 * Sends userUpId to /Userup/payCheck and parses a VerifyOrderEntry. changePrice takes the same
	 * key but targets another endpoint.
	 */
	@Override
	public Request<?> verifyOrder(
			String userUpId, Response.Listener<VerifyOrderEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<VerifyOrderEntry> request = new DefaultPostRequest<VerifyOrderEntry>(
				VerifyOrderEntry.class, parseUrl("/Userup/payCheck"), listener,
				errorListener);
		request.addParams("userUpId", userUpId);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the same userUpId key as verifyOrder, but to /Userup/priceStatus, with only a
	 * BaseEntry reply.
	 */
	@Override
	public Request<?> changePrice(
			String userUpId, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Userup/priceStatus"), listener, errorListener);
		request.addParams("userUpId", userUpId);
		return mRequestQueue.add(request);
	}

	/**
	 * All four strings are sent unconditionally, with lng and lat under their own names, unlike
	 * getRepairman, which renames lon.
	 */
	@Override
	public Request<?> getRecommend(
			String type, String lng, String lat, String cityName,
			Response.Listener<RepairInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<RepairInfos> request = new DefaultPostRequest<RepairInfos>(
				RepairInfos.class, parseUrl("/User/getRecommend"), listener,
				errorListener);
		request.addParams("type", type);
		request.addParams("lng", lng);
		request.addParams("lat", lat);
		request.addParams("cityName", cityName);
		return mRequestQueue.add(request);
	}

	/**
	 * Uses the RequestParams shape. Three forms of the city (code, pinyin, name) go to
	 * /Traffic/getData together, and the result is parsed as WeatherInfo.
	 */
	@Override
	public Request<?> getWeatherInfo(
			String cityCode, String cityPinYin, String cityName,
			Response.Listener<WeatherInfo> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("cityCode", cityCode);
		requestParams.add("cityPinYin", cityPinYin);
		requestParams.add("cityName", cityName);
		return mRequestQueue.add(parseUrl("/Traffic/getData"), requestParams,
				WeatherInfo.class, listener, errorListener);
	}

	/**
	 * RequestParams.add takes strings, so the int id is converted with String.valueOf first. For
	 * example, 42 becomes "42".
	 */
	@Override
	public Request<?> getServiceInfo(
			int id, Response.Listener<ServiceDetailInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("id", String.valueOf(id));
		return mRequestQueue.add(parseUrl("/Order/getServiceInfo"), requestParams,
				ServiceDetailInfos.class, listener, errorListener);
	}

	/**
	 * The parameter names do not line up with the keys: id is sent as type, type as order, and
	 * pageindex as nowPage. Example: getStore(3, 1, 2, lat, lng) sends type=3, order=1, nowPage=2
	 * plus both coordinates. The reply is parsed as MUser.
	 */
	@Override
	public Request<?> getStore(
			int id, int type, int pageindex,
			String lat, String lng,
			Response.Listener<MUser> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("type", String.valueOf(id));
		requestParams.add("order", String.valueOf(type));
		requestParams.add("nowPage", String.valueOf(pageindex));
		requestParams.add("lat", lat);
		requestParams.add("lng", lng);
		return mRequestQueue.add(parseUrl("/Order/getStore"), requestParams,
				MUser.class, listener, errorListener);
	}

	/**
	 * id is already a String, so String.valueOf(id) resolves to the Object overload. A null id
	 * therefore becomes the text "null" rather than a missing value. order and pageindex are ints
	 * and are converted the same way.
	 */
	@Override
	public Request<?> getStoreInfo(
			String id, int order, int pageindex,
			Response.Listener<StoreInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("id", String.valueOf(id));
		requestParams.add("order", String.valueOf(order));
		requestParams.add("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(parseUrl("/Order/getStoreInfo"), requestParams,
				StoreInfos.class, listener, errorListener);
	}

	/**
	 * All three ints are converted to strings and sent as id, type and nowPage to
	 * /Order/getAllComment.
	 */
	@Override
	public Request<?> getallComment(
			int id, int type, int pageindex,
			Response.Listener<CommentInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("id", String.valueOf(id));
		requestParams.add("type", String.valueOf(type));
		requestParams.add("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(parseUrl("/Order/getAllComment"), requestParams,
				CommentInfos.class, listener, errorListener);
	}

	/**
	 * As in getStoreInfo, String.valueOf on the String id turns null into the text "null".
	 */
	@Override
	public Request<?> checkTime(
			String id, Response.Listener<ApointTimeInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("id", String.valueOf(id));
		return mRequestQueue.add(parseUrl("/Order/checkTime"), requestParams,
				ApointTimeInfos.class, listener, errorListener);
	}

	/**
	 * Builds the order through RequestParams. apointtime is a long converted with String.valueOf,
	 * so its unit is whatever the caller supplies. cityname is sent under cityName. The result is
	 * parsed as OrderResultInfos.
	 */
	@Override
	public Request<?> addOrder(
			String cityname, int serviceId, String itemIds,
			String cardetail, long apointtime, String addr, String time,
			String carstyle_id, int couponId, String gkscore,
			Response.Listener<OrderResultInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("cityName", cityname);
		requestParams.add("serviceId", String.valueOf(serviceId));
		requestParams.add("itemIds", itemIds);
		requestParams.add("cardetail", cardetail);
		requestParams.add("apointtime", String.valueOf(apointtime));
		requestParams.add("addr", addr);
		// carstyle_id is optional. It is added only when it is non-null and non-empty, unlike
		// getCarData, which always sends it.
		if(!TextUtils.isEmpty(carstyle_id)) {
			requestParams.add("carstyle_id", carstyle_id);
		}
		// Only a serviceId equal to MoccaApi.SERVICE_TYPE.ladder_player.type carries the time
		// argument, sent as hours. For any other serviceId, time is dropped.
		if(serviceId == MoccaApi.SERVICE_TYPE.ladder_player.type) {
			requestParams.add("hours", time);
		}
		// couponId is always sent, converted to text, so a value of 0 still goes out as "0".
		// gkscore follows with no check.
		requestParams.add("couponId", String.valueOf(couponId));
		requestParams.add("gkscore", gkscore);
		return mRequestQueue.add(parseUrl("/Order/addOrder"), requestParams,
				OrderResultInfos.class, listener, errorListener);
	}

	/**
	 * serviceId is a String here, unlike addOrder's int, and no field is optional. All five keys
	 * are always sent to /Order/addCustomOrder.
	 */
	@Override
	public Request<?> addCustomOrder(
			String id, String serviceId, String cardetail, long apointtime,
			String addr, Response.Listener<OrderResultInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("serviceId", serviceId);
		requestParams.add("cardetail", cardetail);
		requestParams.add("apointtime", String.valueOf(apointtime));
		requestParams.add("addr", addr);
		requestParams.add("id", id);
		return mRequestQueue.add(parseUrl("/Order/addCustomOrder"), requestParams,
				OrderResultInfos.class, listener, errorListener);
	}

	/**
	 * Pages through /Order/getOrgStore with nowPage and the two coordinates, parsing StoreInfos,
	 * the same class getStoreInfo uses.
	 */
	@Override
	public Request<?> getOrgStore(
			int pageindex, String lat, String lng,
			Response.Listener<StoreInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("nowPage", String.valueOf(pageindex));
		requestParams.add("lat", lat);
		requestParams.add("lng", lng);
		return mRequestQueue.add(parseUrl("/Order/getOrgStore"), requestParams,
				StoreInfos.class, listener, errorListener);
	}

	/**
	 * alterNickName, alterSex and alterAddr all post to /User/modify, each carrying exactly one
	 * field. The nickname is sent under the key realname.
	 */
	@Override
	public Request<?> alterNickName(
			String nickName, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("realname", nickName);
		return mRequestQueue.add(parseUrl("/User/modify"), requestParams,
				BaseEntry.class, listener, errorListener);
	}

	/**
	 * Sends only sex to /User/modify, the endpoint that alterNickName also uses.
	 */
	@Override
	public Request<?> alterSex(
			String sex, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("sex", sex);
		return mRequestQueue.add(parseUrl("/User/modify"), requestParams,
				BaseEntry.class, listener, errorListener);
	}

	/**
	 * Sends only addr to /User/modify, the endpoint that alterNickName also uses.
	 */
	@Override
	public Request<?> alterAddr(
			String addr, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("addr", addr);
		return mRequestQueue.add(parseUrl("/User/modify"), requestParams,
				BaseEntry.class, listener, errorListener);
	}

	/**
	 * Same endpoint and key as getRepairInfo, but the reply is parsed as UserEntry.
	 */
	@Override
	public Request<?> getUserDetail(
			String id, Response.Listener<UserEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<UserEntry> request = new DefaultPostRequest<UserEntry>(
				UserEntry.class, parseUrl("/User/detail"), listener,
				errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * carstyle_id is sent even when empty, whereas addOrder leaves it out in that case. The path
	 * keeps its trailing slash.
	 */
	@Override
	public Request<?> getCarData(
			String carstyle_id, Response.Listener<CarDataInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("carstyle_id", carstyle_id);
		return mRequestQueue.add(parseUrl("/Car/getCarData/"), requestParams,
				CarDataInfos.class, listener, errorListener);
	}

	/**
	 * Creates and passes an empty RequestParams, so the overload receives a params object with no
	 * entries. The reply is parsed as CheckCarInfos.
	 */
	@Override
	public Request<?> checkCar(
			Response.Listener<CheckCarInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		return mRequestQueue.add(parseUrl("/Car/checkCar/"), requestParams,
				CheckCarInfos.class, listener, errorListener);
	}

	/**
	 * Sends only cityName to /Safe/getSafeList and parses InsuranceInfos.
	 */
	@Override
	public Request<?> getCarInsurances(
			String cityName, Response.Listener<InsuranceInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("cityName", cityName);
		return mRequestQueue.add(parseUrl("/Safe/getSafeList"), requestParams,
				InsuranceInfos.class, listener, errorListener);
	}

	/**
	 * Like checkCar, passes an empty RequestParams, here to /Safe/getSafeImgs.
	 */
	@Override
	public Request<?> getCarInsuranceBanners(
			Response.Listener<InsuranceBannerInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		return mRequestQueue.add(parseUrl("/Safe/getSafeImgs"), requestParams,
				InsuranceBannerInfos.class, listener, errorListener);
	}

	/**
	 * The user, insurance and car ids plus the city are all strings sent without empty checks. The
	 * keys are added with userId first and cityName last, whatever the order of the signature.
	 */
	@Override
	public Request<?> addSafeOrder(
			String cityName, String userId, String safeId, String carId,
			Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("userId", userId);
		requestParams.add("safeId", safeId);
		requestParams.add("carId", carId);
		requestParams.add("cityName", cityName);
		return mRequestQueue.add(parseUrl("/Safe/addSafeOrder/"), requestParams,
				BaseEntry.class, listener, errorListener);
	}

	/**
	 * Sends userId to /Safe/getMsgList/ and parses MessageInfos.
	 */
	@Override
	public Request<?> getMessageList(
			String userId, Response.Listener<MessageInfos> listener,
			Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("userId", userId);
		return mRequestQueue.add(parseUrl("/Safe/getMsgList/"), requestParams,
				MessageInfos.class, listener, errorListener);
	}

	// 申请修理厂
	@Override
	public Request<?> ApplyRepairShop(
			String type, String u_id, String name, String phone,
			String address, String orgName, String orgImgA, String orgImgB,
			String userImg, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		// All nine fields go to /JoinOur/joinA/ as plain RequestParams strings. The three image
		// fields (orgImgA, orgImgB, userImg) are text values here, and no file is attached.
		RequestParams requestParams = new RequestParams();
		requestParams.add("type", type);
		requestParams.add("u_id", u_id);
		requestParams.add("name", name);
		requestParams.add("phone", phone);
		requestParams.add("address", address);
		requestParams.add("orgName", orgName);
		requestParams.add("orgImgA", orgImgA);
		requestParams.add("orgImgB", orgImgB);
		requestParams.add("userImg", userImg);
		return mRequestQueue.add(parseUrl("/JoinOur/joinA/"), requestParams,
				BaseEntry.class, listener, errorListener);
	}

	// 申请修理工
	@Override
	public Request<?> ApplyRepairman(
			String type, String u_id, String name, String phone,
			String userNumberImg, String workTime, String workImg,
			String description, Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener) {
		// Same shape as ApplyRepairShop, but the target is /JoinOur/joinB/ with repairman fields.
		// userNumberImg and workImg travel as strings, and no file is attached.
		RequestParams requestParams = new RequestParams();
		requestParams.add("type", type);
		requestParams.add("u_id", u_id);
		requestParams.add("name", name);
		requestParams.add("phone", phone);
		requestParams.add("userNumberImg", userNumberImg);
		requestParams.add("workTime", workTime);
		requestParams.add("workImg", workImg);
		requestParams.add("description", description);
		return mRequestQueue.add(parseUrl("/JoinOur/joinB/"), requestParams,
				BaseEntry.class, listener, errorListener);
	}

	// 获取修理工的位置
	@Override
	public Request<?> getLnglat(
			String id, Response.Listener<RepairmanLocation> listener,
			Response.ErrorListener errorListener) {
		// Sends the id to /Userup/getLngLat/ and parses RepairmanLocation. Each call fetches once,
		// and nothing in this method repeats it.
		RequestParams requestParams = new RequestParams();
		requestParams.add("id", id);
		return mRequestQueue.add(parseUrl("/Userup/getLngLat/"), requestParams,
				RepairmanLocation.class, listener, errorListener);
	}

	/**
	 * Takes no parameters. getOpenedCity also yields CityInfos, but from /Safe/getCity instead of
	 * /User/getOpenCity/.
	 */
	@Override
	public Request<?> getCityList(
			Response.Listener<CityInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CityInfos> request = new DefaultPostRequest<CityInfos>(
				CityInfos.class, parseUrl("/User/getOpenCity/"), listener,
				errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Uses /Car/carlist_new rather than /Car/carlist, yet returns CarTypeInfos like getCartype.
	 * car_type_id is sent under id.
	 */
	@Override
	public Request<?> getCarInfo(
			String car_type_id,
			Response.Listener<CarTypeInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CarTypeInfos> request = new DefaultPostRequest<CarTypeInfos>(
				CarTypeInfos.class, parseUrl("/Car/carlist_new"), listener, errorListener);
		request.addParams("id", car_type_id);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters. It fetches /Car/getCarpart into AccessoriesInfos, the result class
	 * shared by the part, hardware and car listing calls.
	 */
	@Override
	public Request<?> getPartList(
			Response.Listener<AccessoriesInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/getCarpart"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * car_part_id is sent under id to /Car/getCarparts, the plural of getPartList's endpoint, and
	 * parsed as ChoicePartInfos.
	 */
	@Override
	public Request<?> getChoicePartList(
			String car_part_id,
			Response.Listener<ChoicePartInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<ChoicePartInfos> request = new DefaultPostRequest<ChoicePartInfos>(
				ChoicePartInfos.class, parseUrl("/Car/getCarparts"), listener, errorListener);
		request.addParams("id", car_part_id);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends a single type string to /Car/getHot and parses HotWordInfos.
	 */
	@Override
	public Request<?> getHotWord(
			String type, Response.Listener<HotWordInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<HotWordInfos> request = new DefaultPostRequest<HotWordInfos>(
				HotWordInfos.class, parseUrl("/Car/getHot"), listener, errorListener);
		request.addParams("type", type);
		return mRequestQueue.add(request);
	}

	/**
	 * Maps the search filters onto tab-style keys: sortType to oneTab, carbrand to twoTab,
	 * carseries to child_twoTab, carmodel to grandson_twoTab, parentType to threeTab, childrenType
	 * to child_threeTab, fourtab to fourTab, searchType to tableType and searchInput to searchVal.
	 * Every key is sent whether filled or not. pageindex becomes the string nowPage.
	 */
	@Override
	public Request<?> getSearchPart(
			int pageindex,
			String type, String sortType, String carbrand, String carseries,
			String carmodel, String parentType, String childrenType, String fourtab,
			String searchType, String searchInput,
			Response.Listener<AccessoriesInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/searchPart"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("type", type);
		request.addParams("oneTab", sortType);
		request.addParams("twoTab", carbrand);
		request.addParams("child_twoTab", carseries);
		request.addParams("grandson_twoTab", carmodel);
		request.addParams("threeTab", parentType);
		request.addParams("child_threeTab", childrenType);
		request.addParams("fourTab", fourtab);
		request.addParams("tableType", searchType);
		request.addParams("searchVal", searchInput);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Car/getHardware into AccessoriesInfos.
	 */
	@Override
	public Request<?> getHardwareList(Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/getHardware"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Car/getHwClass into HardwareClassEntry.
	 */
	@Override
	public Request<?> getHardwareClass(Response.Listener<HardwareClassEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<HardwareClassEntry> request = new DefaultPostRequest<HardwareClassEntry>(
				HardwareClassEntry.class, parseUrl("/Car/getHwClass"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Forum pages are requested by nowPage alone. pageindex is converted to a string first, so 1
	 * becomes "1".
	 */
	@Override
	public Request<?> getForumList(int pageindex, Response.Listener<ForumInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<ForumInfos> request = new DefaultPostRequest<ForumInfos>(
				ForumInfos.class, parseUrl("/Bbs/getList"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(request);
	}

	/**
	 * Both ints are converted to strings and sent as id and nowPage to /Bbs/getReplyList.
	 */
	@Override
	public Request<?> getReplyList(int id, int pageindex, Response.Listener<ForumReplyInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<ForumReplyInfos> request = new DefaultPostRequest<ForumReplyInfos>(
				ForumReplyInfos.class, parseUrl("/Bbs/getReplyList"), listener, errorListener);
		request.addParams("id", String.valueOf(id));
		request.addParams("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(request);
	}

	/**
	 * The report text goes under contents, plural, while the Java parameter is content. type and
	 * id are ints converted to strings.
	 */
	@Override
	public Request<?> reportPosts(int type, int id, String content,
								  Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Bbs/setReport"), listener, errorListener);
		request.addParams("type", String.valueOf(type));
		request.addParams("id", String.valueOf(id));
		request.addParams("contents", content);
		return mRequestQueue.add(request);
	}

	/**
	 * pics is a single string, so several pictures must already be combined into it by the caller.
	 * The post text goes under contents.
	 */
	@Override
	public Request<?> publishPosts(String content, String pics, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Bbs/addBbs"), listener, errorListener);
		request.addParams("contents", content);
		request.addParams("pics", pics);
		return mRequestQueue.add(request);
	}

	/**
	 * Uses the same three keys as reportPosts (type, id, contents), but posts to /Bbs/addReply.
	 */
	@Override
	public Request<?> replyPosts(int type, int id, String content, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Bbs/addReply"), listener, errorListener);
		request.addParams("type", String.valueOf(type));
		request.addParams("id", String.valueOf(id));
		request.addParams("contents", content);
		return mRequestQueue.add(request);
	}

	/**
	 * The only method here that attaches a file. type is converted to a string, and the file is
	 * put under the key file with the content type image/jpeg, whatever the file's real format.
	 */
	@Override
	public Request<?> uploadFile(int Type, File file,
								 Response.Listener<FileUpResultInfo> listener,
								 Response.ErrorListener errorListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("type", String.valueOf(Type));
		// RequestParams.put throws FileNotFoundException when the file cannot be found. The
		// exception is only printed, and the request is still sent carrying just the type field,
		// so the caller hears about it only through the listeners.
		try {
			requestParams.put("file", file, "image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return mRequestQueue.add(parseUrl("/Bbs/upImgs"), requestParams,
				FileUpResultInfo.class, listener, errorListener);
	}

	/**
	 * Sends the post id, as a string, to /Bbs/deleteBBS.
	 */
	@Override
	public Request<?> deletePosts(int id, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Bbs/deleteBBS"), listener, errorListener);
		request.addParams("id", String.valueOf(id));
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the reply id, as a string, to /Bbs/deleteReply.
	 */
	@Override
	public Request<?> deleteReply(int id, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Bbs/deleteReply"), listener, errorListener);
		request.addParams("id", String.valueOf(id));
		return mRequestQueue.add(request);
	}

	/**
	 * Sends id and type, both converted from int, to /Bbs/setGood.
	 */
	@Override
	public Request<?> clickPraise(int id, int type, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Bbs/setGood"), listener, errorListener);
		request.addParams("id", String.valueOf(id));
		request.addParams("type", String.valueOf(type));
		return mRequestQueue.add(request);
	}

	/**
	 * Returns CarTypeInfos, the same class getNewCarName returns, so one list type serves both the
	 * used-car and new-car names.
	 */
	@Override
	public Request<?> getUsedCarName(
			Response.Listener<CarTypeInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<CarTypeInfos> request = new DefaultPostRequest<CarTypeInfos>(
				CarTypeInfos.class, parseUrl("/Car/getOldCarName"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters. It fetches /Car/getOldCarRegion and parses the reply as
	 * UsedCarNameEntry.
	 */
	@Override
	public Request<?> getUsedCarArea(
			Response.Listener<UsedCarNameEntry> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<UsedCarNameEntry> request = new DefaultPostRequest<UsedCarNameEntry>(
				UsedCarNameEntry.class, parseUrl("/Car/getOldCarRegion"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Pages through /Car/getDefaultOldCar by nowPage only. Filtered listings go through
	 * getFilterList on /Car/searchOldCar, with the same AccessoriesInfos result.
	 */
	@Override
	public Request<?> getUsedCarList(
			int pageindex,
			Response.Listener<AccessoriesInfos> listener,
			Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/getDefaultOldCar"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(request);
	}

	/**
	 * Maps the filters to server keys: car_brand to name, car_price to priceType, car_mileage to
	 * lcType and car_year to carYear. All of them are sent even when empty, together with nowPage.
	 */
	@Override
	public Request<?> getFilterList(int pageindex,
									String car_brand, String car_price,
									String car_mileage, String car_year,
									Response.Listener<AccessoriesInfos> listener,
									Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/searchOldCar"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("name", car_brand);
		request.addParams("priceType", car_price);
		request.addParams("lcType", car_mileage);
		request.addParams("carYear", car_year);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends one id to /Car/getCarItemType and parses SuppliesClassInfos.
	 */
	@Override
	public Request<?> getSuppliesClassify(String id, Response.Listener<SuppliesClassInfos> listener,
										  Response.ErrorListener errorListener) {
		DefaultPostRequest<SuppliesClassInfos> request = new DefaultPostRequest<SuppliesClassInfos>(
				SuppliesClassInfos.class, parseUrl("/Car/getCarItemType"), listener, errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Pages through /Car/getDefaultCarItem by nowPage into AccessoriesInfos.
	 */
	@Override
	public Request<?> getCarSuppliesList(int pageindex, Response.Listener<AccessoriesInfos> listener,
										 Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/getDefaultCarItem"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(request);
	}

	/**
	 * Pages through /Car/getDefaultNewCar by nowPage. The result class is AccessoriesInfos, the
	 * same one the used-car list uses.
	 */
	@Override
	public Request<?> getNewCarList(int pageindex, Response.Listener<AccessoriesInfos> listener,
									Response.ErrorListener errorListener) {
		DefaultPostRequest<AccessoriesInfos> request = new DefaultPostRequest<AccessoriesInfos>(
				AccessoriesInfos.class, parseUrl("/Car/getDefaultNewCar"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Car/getNewCarName into CarTypeInfos.
	 */
	@Override
	public Request<?> getNewCarName(Response.Listener<CarTypeInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<CarTypeInfos> request = new DefaultPostRequest<CarTypeInfos>(
				CarTypeInfos.class, parseUrl("/Car/getNewCarName"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Car/getNewCarType into NewCarInfos.
	 */
	@Override
	public Request<?> getNewCarLevel(Response.Listener<NewCarInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<NewCarInfos> request = new DefaultPostRequest<NewCarInfos>(
				NewCarInfos.class, parseUrl("/Car/getNewCarType"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * The id is a String sent as given, and pageindex is converted to nowPage.
	 */
	@Override
	public Request<?> getFloorReplyList(int pageindex, String id, Response.Listener<FloorReplyInfos> listener,
										Response.ErrorListener errorListener) {
		DefaultPostRequest<FloorReplyInfos> request = new DefaultPostRequest<FloorReplyInfos>(
				FloorReplyInfos.class, parseUrl("/Bbs/getAllChilrenRe"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * uId is sent under uid, and the int carId is converted to a string under carId.
	 */
	@Override
	public Request<?> appointSeeCar(String uId, int carId, Response.Listener<BaseEntry> listener,
									Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Car/addCarLog"), listener, errorListener);
		request.addParams("uid", uId);
		request.addParams("carId", String.valueOf(carId));
		return mRequestQueue.add(request);
	}

	/**
	 * Sends type, id and num to /Mall/myItems, with both ints converted to strings first.
	 */
	@Override
	public Request<?> productCollection(String type, int id, int num, Response.Listener<BaseEntry> listener,
										Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/myItems"), listener, errorListener);
		request.addParams("type", type);
		request.addParams("id", String.valueOf(id));
		request.addParams("num", String.valueOf(num));
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Mall/getAddress into AddressInfos.
	 */
	@Override
	public Request<?> getAddressList(Response.Listener<AddressInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<AddressInfos> request = new DefaultPostRequest<AddressInfos>(
				AddressInfos.class, parseUrl("/Mall/getAddress"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * adr is sent under the key info. id and the int type are sent in every call, whatever their
	 * values, so /Mall/saveAddress always receives all six keys.
	 */
	@Override
	public Request<?> addAddress(String name, String phone, String city, String adr, String id, int type,
								 Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/saveAddress"), listener, errorListener);
		request.addParams("name", name);
		request.addParams("phone", phone);
		request.addParams("city", city);
		request.addParams("info", adr);
		request.addParams("id", id);
		request.addParams("type", String.valueOf(type));
		return mRequestQueue.add(request);
	}

	/**
	 * id is already a String, so String.valueOf turns a null id into the text "null".
	 */
	@Override
	public Request<?> deleteAddress(String id, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/deleteAddress"), listener, errorListener);
		request.addParams("id", String.valueOf(id));
		return mRequestQueue.add(request);
	}

	/**
	 * The item id goes under itemId, whereas productCollection sends it under id.
	 */
	@Override
	public Request<?> verifyCollection(String type, int id, Response.Listener<BaseEntry> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/checkItem"), listener, errorListener);
		request.addParams("type", type);
		request.addParams("itemId", String.valueOf(id));
		return mRequestQueue.add(request);
	}

	/**
	 * model, invoiceType and couponId are ints converted to strings. The remaining five are
	 * strings sent with no empty checks, the invoice fields included. The reply is parsed as
	 * ShopOrderInfo.
	 */
	@Override
	public Request<?> addShopOrder(int model, String itemInfo, String addressId, String description,
								   int invoiceType, String invoiceName, String invoiceText, int couponId,
								   Response.Listener<ShopOrderInfo> listener,
								   Response.ErrorListener errorListener) {
		DefaultPostRequest<ShopOrderInfo> request = new DefaultPostRequest<ShopOrderInfo>(
				ShopOrderInfo.class, parseUrl("/Mall/addOrder"), listener, errorListener);
		request.addParams("model", String.valueOf(model));
		request.addParams("itemInfo", itemInfo);
		request.addParams("addressId", addressId);
		request.addParams("description", description);
		request.addParams("invoiceType", String.valueOf(invoiceType));
		request.addParams("invoiceName", invoiceName);
		request.addParams("invoiceText", invoiceText);
		request.addParams("couponId", String.valueOf(couponId));
		return mRequestQueue.add(request);
	}

	/**
	 * Converts itemId and num to strings. itemSub is an extra string sent as given.
	 */
	@Override
	public Request<?> addShoppingcart(String type, int itemId, int num, String itemSub,
									  Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/addItemCar"), listener, errorListener);
		request.addParams("type", type);
		request.addParams("itemId", String.valueOf(itemId));
		request.addParams("num", String.valueOf(num));
		request.addParams("itemSub", itemSub);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Mall/itemCarList into ShoppingCartInfos.
	 */
	@Override
	public Request<?> shoppingcartList(Response.Listener<ShoppingCartInfos> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<ShoppingCartInfos> request = new DefaultPostRequest<ShoppingCartInfos>(
				ShoppingCartInfos.class, parseUrl("/Mall/itemCarList"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends type, itemId and the int model to /Mall/changeNum. No num key is included in this
	 * request.
	 */
	@Override
	public Request<?> changeCount(String type, int itemId, int model, Response.Listener<BaseEntry> listener,
								  Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/changeNum"), listener, errorListener);
		request.addParams("type", type);
		request.addParams("itemId", String.valueOf(itemId));
		request.addParams("model", String.valueOf(model));
		return mRequestQueue.add(request);
	}

	/**
	 * Sends one itemInfo string, the same key that addShopOrder uses, to /Mall/deleteCar.
	 */
	@Override
	public Request<?> deleteShoppingcart(String itemInfo, Response.Listener<BaseEntry> listener,
										 Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/deleteCar"), listener, errorListener);
		request.addParams("itemInfo", itemInfo);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends nowPage and type, both converted from int, to /Mall/getOrderList.
	 */
	@Override
	public Request<?> getGoodsOrder(int pageindex, int type, Response.Listener<GoodsOrderInfos> listener,
									Response.ErrorListener errorListener) {
		DefaultPostRequest<GoodsOrderInfos> request = new DefaultPostRequest<GoodsOrderInfos>(
				GoodsOrderInfos.class, parseUrl("/Mall/getOrderList"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("type", String.valueOf(type));
		return mRequestQueue.add(request);
	}

	/**
	 * All five strings are sent without checks. As in addComment and addGasComment, star is a
	 * String.
	 */
	@Override
	public Request<?> addGoodsComment(String type, String itemId, String itemInfoId, String content,
									  String star, Response.Listener<BaseEntry> listener,
									  Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/mallComment"), listener, errorListener);
		request.addParams("type", type);
		request.addParams("itemId", itemId);
		request.addParams("content", content);
		request.addParams("star", star);
		request.addParams("itemInfoId", itemInfoId);
		return mRequestQueue.add(request);
	}

	/**
	 * Mixes both conversions: pageindex is turned into a string for nowPage, while model is passed
	 * as an int to addParams.
	 */
	@Override
	public Request<?> getGoodsComment(int pageindex, String type, String itemId, int model,
									  Response.Listener<CommentInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<CommentInfos> request = new DefaultPostRequest<CommentInfos>(
				CommentInfos.class, parseUrl("/Mall/getComment"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("type", type);
		request.addParams("itemId", itemId);
		request.addParams("model", model);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends orderId to /Mall/setStatus and gets a bare BaseEntry back.
	 */
	@Override
	public Request<?> confirmReceipt(String orderId, Response.Listener<BaseEntry> listener,
									 Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Mall/setStatus"), listener, errorListener);
		request.addParams("orderId", orderId);
		return mRequestQueue.add(request);
	}

	/**
	 * type is converted from int, while total is a string sent as given.
	 */
	@Override
	public Request<?> getCouponList(int type, String total, Response.Listener<CouponInfos> listener,
									Response.ErrorListener errorListener) {
		DefaultPostRequest<CouponInfos> request = new DefaultPostRequest<CouponInfos>(
				CouponInfos.class, parseUrl("/Mall/getCoupon"), listener, errorListener);
		request.addParams("type", String.valueOf(type));
		request.addParams("total", total);
		return mRequestQueue.add(request);
	}

	/**
	 * stationType is passed as an int to addParams, whereas pageindex, type, scope and model are
	 * first converted to strings. lng and lat are sent as given.
	 */
	@Override
	public Request<?> getGasStationList(int pageindex, int type, String lng, String lat, int stationType, int scope, int model,
										Response.Listener<GasStationInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<GasStationInfos> request = new DefaultPostRequest<GasStationInfos>(
				GasStationInfos.class, parseUrl("/Gas/getStation"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("type", String.valueOf(type));
		request.addParams("lng", lng);
		request.addParams("lat", lat);
		request.addParams("stationType", stationType);
		request.addParams("scope", String.valueOf(scope));
		request.addParams("model", String.valueOf(model));
		return mRequestQueue.add(request);
	}

	/**
	 * Sends nowPage and the station id, both converted from int, to /Gas/getComment.
	 */
	@Override
	public Request<?> getGasComment(int pageindex, int id, Response.Listener<CommentInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<CommentInfos> request = new DefaultPostRequest<CommentInfos>(
				CommentInfos.class, parseUrl("/Gas/getComment"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("id", String.valueOf(id));
		return mRequestQueue.add(request);
	}

	/**
	 * Same nowPage and type pair as getGoodsOrder, but sent to /Gas/getOrderList and parsed as
	 * OilOrderInfos.
	 */
	@Override
	public Request<?> getOilOrder(int pageindex, int type, Response.Listener<OilOrderInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<OilOrderInfos> request = new DefaultPostRequest<OilOrderInfos>(
				OilOrderInfos.class, parseUrl("/Gas/getOrderList"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("type", String.valueOf(type));
		return mRequestQueue.add(request);
	}

	/**
	 * orderId is sent under the key id.
	 */
	@Override
	public Request<?> delGasOrder(String orderId,
								  Response.Listener<BaseEntry> listener,
								  Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Gas/delGasOrder"), listener, errorListener);
		request.addParams("id", orderId);
		return mRequestQueue.add(request);
	}

	/**
	 * Prices and the total are strings, so any decimal formatting belongs to the caller.
	 * stationId, couponId and itemType are ints converted to strings. The reply is parsed as
	 * ShopOrderInfo, as in addShopOrder.
	 */
	@Override
	public Request<?> addGasStationOrder(int stationId, int couponId, int itemType, String itemName, String itemOldPrice,
										 String itemPrice, String total, String price, Response.Listener<ShopOrderInfo> listener,
										 Response.ErrorListener errorListener) {
		DefaultPostRequest<ShopOrderInfo> request = new DefaultPostRequest<ShopOrderInfo>(
				ShopOrderInfo.class, parseUrl("/Gas/addOrder"), listener, errorListener);
		request.addParams("stationId", String.valueOf(stationId));
		request.addParams("couponId", String.valueOf(couponId));
		request.addParams("itemType", String.valueOf(itemType));
		request.addParams("itemName", itemName);
		request.addParams("itemOldPrice", itemOldPrice);
		request.addParams("itemPrice", itemPrice);
		request.addParams("total", total);
		request.addParams("price", price);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the order id, stationId, content and star, all strings, to /Gas/gasComment.
	 */
	@Override
	public Request<?> addGasComment(String id, String stationId, String content, String star,
									Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Gas/gasComment"), listener, errorListener);
		request.addParams("id", id);
		request.addParams("stationId", stationId);
		request.addParams("content", content);
		request.addParams("star", star);
		return mRequestQueue.add(request);
	}

	/**
	 * orderId is sent under the key id to /Gas/sendMsg.
	 */
	@Override
	public Request<?> sendMsg(String orderId, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Gas/sendMsg"), listener, errorListener);
		request.addParams("id", orderId);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends carPrice to /Safe/getSafeNameList. The result class, InsuranceCompanyInfos, is also
	 * what getInsuranceData returns.
	 */
	@Override
	public Request<?> getInsuranceList(String carPrice, Response.Listener<InsuranceCompanyInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<InsuranceCompanyInfos> request = new DefaultPostRequest<InsuranceCompanyInfos>(
				InsuranceCompanyInfos.class, parseUrl("/Safe/getSafeNameList"), listener, errorListener);
		request.addParams("carPrice", carPrice);
		return mRequestQueue.add(request);
	}

	/**
	 * Like getVerifyCode, but with no status key, and it targets /Safe/sendmessage.
	 */
	@Override
	public Request<?> getInsuranceVerifyCode(String phone, String jm, Response.Listener<BaseEntry> listener,
											 Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/sendmessage"), listener, errorListener);
		request.addParams("phone", phone);
		request.addParams("jm", jm);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends nowPage and the id string to /Safe/getServiceList, parsing PartnerInfos.
	 */
	@Override
	public Request<?> getPartnerList(int pageindex, String id, Response.Listener<PartnerInfos> listener,
									 Response.ErrorListener errorListener) {
		DefaultPostRequest<PartnerInfos> request = new DefaultPostRequest<PartnerInfos>(
				PartnerInfos.class, parseUrl("/Safe/getServiceList"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Posts to /Safe/addSafeNew, the endpoint that addInsuranceOrder also uses, but with only the
	 * quote-request fields and a BaseEntry result.
	 */
	@Override
	public Request<?> addInsurancePrice(String phone, String code, String city, String newOld, String carNum,
										String carInfo, String carPrice, Response.Listener<BaseEntry> listener,
										Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/addSafeNew"), listener, errorListener);
		request.addParams("phone", phone);
		request.addParams("code", code);
		request.addParams("city", city);
		request.addParams("newOld", newOld);
		request.addParams("carNum", carNum);
		request.addParams("carInfo", carInfo);
		request.addParams("carPrice", carPrice);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Safe/getSafeType into InsuranceRateInfos.
	 */
	@Override
	public Request<?> addBuyrate(Response.Listener<InsuranceRateInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<InsuranceRateInfos> request = new DefaultPostRequest<InsuranceRateInfos>(
				InsuranceRateInfos.class, parseUrl("/Safe/getSafeType"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Safe/getCity into CityInfos.
	 */
	@Override
	public Request<?> getOpenedCity(Response.Listener<CityInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<CityInfos> request = new DefaultPostRequest<CityInfos>(
				CityInfos.class, parseUrl("/Safe/getCity"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the id to /Safe/getChildren and parses InsuranceTypeInfos.
	 */
	@Override
	public Request<?> getInsuranceType(String id, Response.Listener<InsuranceTypeInfos> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<InsuranceTypeInfos> request = new DefaultPostRequest<InsuranceTypeInfos>(
				InsuranceTypeInfos.class, parseUrl("/Safe/getChildren"), listener, errorListener);
		request.addParams("id", id);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /Safe/getPhone into Phone.
	 */
	@Override
	public Request<?> getInsurancePhone(Response.Listener<Phone> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<Phone> request = new DefaultPostRequest<Phone>(
				Phone.class, parseUrl("/Safe/getPhone"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters. getServicer yields the same CustomerServiceInfos class, but from
	 * /SurveyDamage/selectSurveyDamage.
	 */
	@Override
	public Request<?> getCustomerServiceList(Response.Listener<CustomerServiceInfos> listener,
											 Response.ErrorListener errorListener) {
		DefaultPostRequest<CustomerServiceInfos> request = new DefaultPostRequest<CustomerServiceInfos>(
				CustomerServiceInfos.class, parseUrl("/Safe/getServicePeo"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	//车险流程
	@Override
	public Request<?> startInterface(String key, String carNo, Response.Listener<BaseEntry> listener,
									 Response.ErrorListener errorListener) {
		// Sends key and carNo to /Safe/addCarNo. The same key parameter is sent by
		// getInsuranceInfo, getInsuranceData, addCarNoTwo, getCarInfoTwo and addCarNoForAll.
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/addCarNo"), listener, errorListener);
		request.addParams("key", key);
		request.addParams("carNo", carNo);
		return mRequestQueue.add(request);
	}

	/**
	 * safeIds is a single string, so any list of ids must already be joined by the caller. The
	 * reply is a bare BaseEntry.
	 */
	@Override
	public Request<?> getInsuranceInfo(String key, String carNo, String safeIds, Response.Listener<BaseEntry> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/getCarInfo"), listener, errorListener);
		request.addParams("key", key);
		request.addParams("carNo", carNo);
		request.addParams("safeIds", safeIds);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the same three keys as getInsuranceInfo, but to /Safe/getCarData, and parses
	 * InsuranceCompanyInfos.
	 */
	@Override
	public Request<?> getInsuranceData(String key, String carNo, String safeIds, Response.Listener<InsuranceCompanyInfos> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<InsuranceCompanyInfos> request = new DefaultPostRequest<InsuranceCompanyInfos>(
				InsuranceCompanyInfos.class, parseUrl("/Safe/getCarData"), listener, errorListener);
		request.addParams("key", key);
		request.addParams("carNo", carNo);
		request.addParams("safeIds", safeIds);
		return mRequestQueue.add(request);
	}

	/**
	 * insuranceId is sent under the key safeId. userType goes through the int overload. All
	 * fourteen values are sent without empty checks.
	 */
	@Override
	public Request<?> saveInsured(String insuranceId, String carNo, int userType, String comNo, String userName,
								  String sex, String nation, String birthTime, String address, String userNo,
								  String issuing, String noType, String noStart, String noEnd,
								  Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/saveCarUser"), listener, errorListener);
		request.addParams("safeId", insuranceId);
		request.addParams("carNo", carNo);
		request.addParams("userType", userType);
		request.addParams("comNo", comNo);
		request.addParams("userName", userName);
		request.addParams("sex", sex);
		request.addParams("nation", nation);
		request.addParams("birthTime", birthTime);
		request.addParams("address", address);
		request.addParams("userNo", userNo);
		request.addParams("issuing", issuing);
		request.addParams("noType", noType);
		request.addParams("noStart", noStart);
		request.addParams("noEnd", noEnd);
		return mRequestQueue.add(request);
	}

	/**
	 * Adds safeStr to the key, carNo and safeIds trio and parses AuditInsuranceInfo.
	 */
	@Override
	public Request<?> addCarNoTwo(String key, String carNo, String safeStr, String safeIds,
								  Response.Listener<AuditInsuranceInfo> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<AuditInsuranceInfo> request = new DefaultPostRequest<AuditInsuranceInfo>(
				AuditInsuranceInfo.class, parseUrl("/Safe/addCarNoTwo"), listener, errorListener);
		request.addParams("key", key);
		request.addParams("carNo", carNo);
		request.addParams("safeStr", safeStr);
		request.addParams("safeIds", safeIds);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends carId instead of carNo, next to key and safeIds, to /Safe/getCarInfoTwo.
	 */
	@Override
	public Request<?> getCarInfoTwo(String key, String carId, String safeIds, Response.Listener<BaseEntry> listener,
									Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/getCarInfoTwo"), listener, errorListener);
		request.addParams("key", key);
		request.addParams("carId", carId);
		request.addParams("safeIds", safeIds);
		return mRequestQueue.add(request);
	}

	/**
	 * Posts to /Safe/addSafeNew, which addInsurancePrice also uses, but with the full quote and
	 * insured-person fields and a ShopOrderInfo result. carNumber is sent under carNo. userType
	 * uses the int overload, and every other field is a string sent without checks.
	 */
	@Override
	public Request<?> addInsuranceOrder(int userType, String comNo, String
			orderCode, String jqCode, String carNumber, String carType,
										String bjPrice, String safeId, String price, String userName, String sex,
										String nation, String birthTime, String address, String userNo, String issuing,
										String noType, String noStart, String noEnd, String safeItems, String bjIds,
										Response.Listener<ShopOrderInfo> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<ShopOrderInfo> request = new DefaultPostRequest<ShopOrderInfo>(
				ShopOrderInfo.class, parseUrl("/Safe/addSafeNew"), listener, errorListener);
		request.addParams("userType", userType);
		request.addParams("comNo", comNo);
		request.addParams("orderCode", orderCode);
		request.addParams("jqCode", jqCode);
		request.addParams("carNo", carNumber);
		request.addParams("carType", carType);
		request.addParams("bjPrice", bjPrice);
		request.addParams("safeId", safeId);
		request.addParams("price", price);
		request.addParams("userName", userName);
		request.addParams("sex", sex);
		request.addParams("nation", nation);
		request.addParams("birthTime", birthTime);
		request.addParams("address", address);
		request.addParams("userNo", userNo);
		request.addParams("issuing", issuing);
		request.addParams("noType", noType);
		request.addParams("noStart", noStart);
		request.addParams("noEnd", noEnd);
		request.addParams("safeItems", safeItems);
		request.addParams("bjIds", bjIds);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends orderId to /Safe/safeInfo and parses InsuredOrderInfos.
	 */
	@Override
	public Request<?> getInsuranceOrderDetails(String orderId, Response.Listener<InsuredOrderInfos> listener,
											   Response.ErrorListener errorListener) {
		DefaultPostRequest<InsuredOrderInfos> request = new DefaultPostRequest<InsuredOrderInfos>(
				InsuredOrderInfos.class, parseUrl("/Safe/safeInfo"), listener, errorListener);
		request.addParams("orderId", orderId);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends orderId and addressId to /Safe/setAddress.
	 */
	@Override
	public Request<?> confirmAddaress(String orderId, String addressId, Response.Listener<BaseEntry> listener,
									  Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/setAddress"), listener, errorListener);
		request.addParams("orderId", orderId);
		request.addParams("addressId", addressId);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends nowPage and type, both converted from int, to /Safe/getOrderList, parsing
	 * InsuredOrderListInfos.
	 */
	@Override
	public Request<?> getInsuranceOrder(int pageindex, int type, Response.Listener<InsuredOrderListInfos> listener,
										Response.ErrorListener errorListener) {
		DefaultPostRequest<InsuredOrderListInfos> request = new DefaultPostRequest<InsuredOrderListInfos>(
				InsuredOrderListInfos.class, parseUrl("/Safe/getOrderList"), listener, errorListener);
		request.addParams("nowPage", String.valueOf(pageindex));
		request.addParams("type", String.valueOf(type));
		return mRequestQueue.add(request);
	}

	/**
	 * Sends only safeId to /Safe/setOrderStatus.
	 */
	@Override
	public Request<?> setOrderStatus(String safeId, Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/setOrderStatus"), listener, errorListener);
		request.addParams("safeId", safeId);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters. The reply from /Safe/getKey is parsed as a bare BaseEntry.
	 */
	@Override
	public Request<?> getKey(Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/getKey"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters. getMyBanks also returns BankInfos, but from /TransferMembe/findMyBank.
	 */
	@Override
	public Request<?> getBanks(Response.Listener<BankInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BankInfos> request = new DefaultPostRequest<BankInfos>(
				BankInfos.class, parseUrl("/Safe/getBanks"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends bankUser, bankCode and bankName, all strings, to /Safe/saveBankInfo.
	 */
	@Override
	public Request<?> saveBankInfo(String bankUser, String bankCode, String bankName, Response.Listener<BaseEntry> listener,
								   Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/saveBankInfo"), listener, errorListener);
		request.addParams("bankUser", bankUser);
		request.addParams("bankCode", bankCode);
		request.addParams("bankName", bankName);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the old and new password under oldPwd and newPwd to /Safe/changePwd. No check is made
	 * that they differ.
	 */
	@Override
	public Request<?> changePwd(String oldPwd, String newPwd, Response.Listener<BaseEntry> listener,
								Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/changePwd"), listener, errorListener);
		request.addParams("oldPwd", oldPwd);
		request.addParams("newPwd", newPwd);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /SurveyDamage/selectSurveyDamage into CustomerServiceInfos.
	 */
	@Override
	public Request<?> getServicer(Response.Listener<CustomerServiceInfos> listener,
								  Response.ErrorListener errorListener) {
		DefaultPostRequest<CustomerServiceInfos> request = new DefaultPostRequest<CustomerServiceInfos>(
				CustomerServiceInfos.class, parseUrl("/SurveyDamage/selectSurveyDamage"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * picture is a plain string and no file is attached, unlike uploadFile. type uses the int
	 * overload.
	 */
	@Override
	public Request<?> upClaimsPicInfos(int type, String picture,
									   Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/SurveyDamage/upSurveydDamagePic"), listener, errorListener);
		request.addParams("type", type);
		request.addParams("picture", picture);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends the tuiid to /Gas/registTid. emptyTid is the matching call that sends no parameters.
	 */
	@Override
	public Request<?> registTid(String tuiid, Response.Listener<BaseEntry> listener,
								Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Gas/registTid"), listener, errorListener);
		request.addParams("tuiid", tuiid);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters, only the /Gas/emptyTid endpoint.
	 */
	@Override
	public Request<?> emptyTid(Response.Listener<BaseEntry> listener,
							   Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Gas/emptyTid"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends codeUser and the three bank fields to /TransferMembe/membeEvidence, parsing
	 * MemebeEvidenceInfos.
	 */
	@Override
	public Request<?> memebeEvidence(String codeUser, String bankName, String bankCode, String bankUser,
									 Response.Listener<MemebeEvidenceInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<MemebeEvidenceInfos> request = new DefaultPostRequest<MemebeEvidenceInfos>(
				MemebeEvidenceInfos.class, parseUrl("/TransferMembe/membeEvidence"), listener, errorListener);
		request.addParams("codeUser", codeUser);
		request.addParams("bankName", bankName);
		request.addParams("bankCode", bankCode);
		request.addParams("bankUser", bankUser);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /TransferMembe/findMyBank into BankInfos.
	 */
	@Override
	public Request<?> getMyBanks(Response.Listener<BankInfos> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BankInfos> request = new DefaultPostRequest<BankInfos>(
				BankInfos.class, parseUrl("/TransferMembe/findMyBank"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * pageindex is passed to addParams as an int, not converted with String.valueOf as most paged
	 * calls here do.
	 */
	@Override
	public Request<?> getTransactionRecord(int pageindex, Response.Listener<TransactionRecords> listener,
										   Response.ErrorListener errorListener) {
		DefaultPostRequest<TransactionRecords> request = new DefaultPostRequest<TransactionRecords>(
				TransactionRecords.class, parseUrl("/TransferMembe/selectInvitation"), listener, errorListener);
		request.addParams("nowPage", pageindex);
		return mRequestQueue.add(request);
	}

	/**
	 * moneyDraw is an int passed through the int overload, so the amount has no fractional part.
	 * The bank name and code are sent as given.
	 */
	@Override
	public Request<?> getWithdraw(String bankName, String bankCode, int moneyDraw, Response.Listener<WithdrawInfos> listener,
								  Response.ErrorListener errorListener) {
		DefaultPostRequest<WithdrawInfos> request = new DefaultPostRequest<WithdrawInfos>(
				WithdrawInfos.class, parseUrl("/TransferMembe/moneyDrawing"), listener, errorListener);
		request.addParams("bankName", bankName);
		request.addParams("bankCode", bankCode);
		request.addParams("moneyDraw", moneyDraw);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /TransferMembe/findInvitationMoney into PersonDataInfos.
	 */
	@Override
	public Request<?> getPsersonData(Response.Listener<PersonDataInfos> listener,
									 Response.ErrorListener errorListener) {
		DefaultPostRequest<PersonDataInfos> request = new DefaultPostRequest<PersonDataInfos>(
				PersonDataInfos.class, parseUrl("/TransferMembe/findInvitationMoney"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Sends key and carNo as the other /Safe calls do, plus carVIN and engineNo, with no empty
	 * checks.
	 */
	@Override
	public Request<?> addCarNoForAll(String key, String carNo, String carVIN, String engineNo,
									 Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/Safe/addCarNoForAll"), listener, errorListener);
		request.addParams("key", key);
		request.addParams("carNo", carNo);
		request.addParams("carVIN", carVIN);
		request.addParams("engineNo", engineNo);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters and fetches /RewardType/selectRewardType into RewardTypeInfos.
	 */
	@Override
	public Request<?> selectRewardType(Response.Listener<RewardTypeInfos> listener,
									   Response.ErrorListener errorListener) {
		DefaultPostRequest<RewardTypeInfos> request = new DefaultPostRequest<RewardTypeInfos>(
				RewardTypeInfos.class, parseUrl("/RewardType/selectRewardType"), listener, errorListener);
		return mRequestQueue.add(request);
	}

	/**
	 * Takes no parameters. The request carries only the /RewardType/upRewardType endpoint and
	 * expects a BaseEntry.
	 */
	@Override
	public Request<?> upRewardType(Response.Listener<BaseEntry> listener,
								   Response.ErrorListener errorListener) {
		DefaultPostRequest<BaseEntry> request = new DefaultPostRequest<BaseEntry>(
				BaseEntry.class, parseUrl("/RewardType/upRewardType"), listener, errorListener);
		return mRequestQueue.add(request);
	}
}
