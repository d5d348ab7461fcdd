/*
 * Declares each server call the client can make as one method that takes the request fields plus a
 * Volley listener pair and returns the Volley Request it created, so a caller can keep that
 * request and cancel it. The listener's type parameter is the entry class the answer is parsed
 * into. Several calls share one class, such as BaseEntry or AccessoriesInfos, so one handler can
 * serve all of them. The two enums hold fixed numeric codes that some int parameters carry, read
 * through their type field. The interface keeps no state and fixes no call order.
 */
package com.dalritix.app.protocol;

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
import com.dalritix.app.protocol.publish.FileUpResultInfo;

import java.io.File;

/**
 * The server API: each method sends one request; the parsed answer goes to the listener, a
 * failure to the errorListener.
 */
public interface MoccaApi {

	/** Door-to-door service kinds; type is the server's serviceId. */
	enum SERVICE_TYPE {
		/** Maintenance at home (上门保养) */
		upkeep(1),
		/** Vehicle inspection at home (上门车险/车检) */
		insurance(2),
		/** Air purification */
		air_purification(3),
		/** Driving practice (汽车陪练) */
		ladder_player(4);

		/**
		 * Numeric code sent to the server for this kind: upkeep.type is 1 and ladder_player.type
		 * is 4, while ordinal() would give 0 and 3, so send type and never the ordinal.
		 */
		public final int type;

		SERVICE_TYPE(int type) {
			this.type = type;
		}
	}

	/** What a verify code is for: the status sent to /Login/sendmessage. */
	enum VERIFYCODE {
		/** Registration */
		REGISTER(1),
		/** Password reset */
		RESETPASSWORD(2);

		/**
		 * Status value to send: REGISTER.type is 1 and RESETPASSWORD.type is 2, whereas their
		 * ordinals are 0 and 1, so pass type.
		 */
		public final int type;

		VERIFYCODE(int type) {
			this.type = type;
		}
	}

	Request<?> getNoticeInfos(
			Response.Listener<NoticeInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Answers with BaseEntry, the shared type for calls whose listener gets no call-specific entry
	 * class.
	 */
	Request<?> submitFeedBack(String content,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * login, verifyCode and getUserDetail all answer with UserEntry, so one handler can store the
	 * user from any of them; lng and lat travel as strings, so the caller formats the coordinates.
	 */
	Request<?> login(String user, String pwd, String token, String tuiid, String channelid,
			String lng, String lat, String os,
			Response.Listener<UserEntry> listener, Response.ErrorListener errorListener);

	Request<?> indexpic(String cityName,
			Response.Listener<BannerInfos> listener, Response.ErrorListener errorListener);

	/**
	 * getRepairman and getRecommend both answer with RepairInfos; here the longitude parameter is
	 * named lon where getRecommend uses lng, and type is a String rather than a SERVICE_TYPE int.
	 */
	Request<?> getRepairman(String cityName, String lon, String lat, String type,
			Response.Listener<RepairInfos> listener, Response.ErrorListener errorListener);

	/**
	 * The page index goes as a String but the page size as an int, so only the first needs
	 * converting.
	 */
	Request<?> getGradList(String page, int pageSize,
			Response.Listener<GrabInfos> listener, Response.ErrorListener errorListener);

	/**
	 * grad answers with a single OrderInfo, while getGradList answers with GrabInfos and
	 * getGradInfo with PushGrabInfos.
	 */
	Request<?> grad(String id,
			Response.Listener<OrderInfo> listener, Response.ErrorListener errorListener);

	/**
	 * getCarinfo, addCarinfo and delCarlist all answer with MyCarInfos, so one handler can take
	 * the answer of any of the three.
	 */
	Request<?> getCarinfo(String id,
			Response.Listener<MyCarInfos> listener, Response.ErrorListener errorListener);

	/**
	 * All ten car fields are strings, buy_car_time included, so the caller picks the date format
	 * and the compiler cannot catch swapped arguments.
	 */
	Request<?> addCarinfo(String id, String car_province, String car_license_number,
			String buy_car_time, String car_brand, String car_series, String car_style,
			String engine, String vin, String lastCity,
			Response.Listener<MyCarInfos> listener, Response.ErrorListener errorListener);

	/**
	 * getCartype, getCarInfo, getUsedCarName and getNewCarName share CarTypeInfos; getCarseries
	 * needs a car_type_id and getCarmodel a car_series_id, so a chooser fills them in that order.
	 */
	Request<?> getCartype(
			Response.Listener<CarTypeInfos> listener, Response.ErrorListener errorListener);

	Request<?> getCarseries(String car_type_id,
			Response.Listener<CarSeriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getCarmodel(String car_series_id, String style,
			Response.Listener<CarModelInfos> listener, Response.ErrorListener errorListener);

	Request<?> delCarlist(String id,
			Response.Listener<MyCarInfos> listener, Response.ErrorListener errorListener);

	/**
	 * status and extend are bare ints with no enum here; page is a String while num is an int.
	 */
	Request<?> getMaintainerOrderList(int status, int extend, String page, int num,
			Response.Listener<OrderInfos> listener, Response.ErrorListener errorListener);

	Request<?> collect(String id,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getCollectList(String id,
			Response.Listener<CollectInfos> listener, Response.ErrorListener errorListener);

	Request<?> getProductList(String id,
			Response.Listener<ProductInfos> listener, Response.ErrorListener errorListener);

	Request<?> getRepairInfo(String id,
			Response.Listener<RepairServiceInfos> listener, Response.ErrorListener errorListener);

	Request<?> getRepairInfoComments(String id,
			Response.Listener<CommentInfos> listener, Response.ErrorListener errorListener);

	Request<?> addComment(String id, String content, String star,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * status carries a VERIFYCODE type value, 1 for REGISTER or 2 for RESETPASSWORD.
	 */
	Request<?> getVerifyCode(String phone, String jm, int status,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> verifyCode(String fromType, String phone, String code, String pwd, String os,
			String tuiid, String lng, String lat,
			Response.Listener<UserEntry> listener, Response.ErrorListener errorListener);

	Request<?> sendVerifyCode(String code,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> settingNewPwd(String phone, String code,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> addPrice(String response,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> pay(String id, int type,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> deleteOrder(String id,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * Unlike collect, which answers with BaseEntry, delCollect answers with CollectInfos, the same
	 * type as getCollectList.
	 */
	Request<?> delCollect(String id,
			Response.Listener<CollectInfos> listener, Response.ErrorListener errorListener);

	Request<?> stopOrder(String id, String content, int type,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> appointment(String id, int type,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getGradInfo(String id,
			Response.Listener<PushGrabInfos> listener, Response.ErrorListener errorListener);

	Request<?> newVersion(
			Response.Listener<VersionInfos> listener, Response.ErrorListener errorListener);

	/**
	 * verifyOrder answers with its own VerifyOrderEntry, while changePrice, taking the same
	 * userUpId, answers only with BaseEntry.
	 */
	Request<?> verifyOrder(String userUpId,
			Response.Listener<VerifyOrderEntry> listener, Response.ErrorListener errorListener);

	Request<?> changePrice(String userUpId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getRecommend(String type, String lng, String lat, String cityName,
			Response.Listener<RepairInfos> listener, Response.ErrorListener errorListener);

	Request<?> getWeatherInfo(String cityCode, String cityPinYin, String cityName,
			Response.Listener<WeatherInfo> listener, Response.ErrorListener errorListener);

	/**
	 * The id is an int here, where most id parameters in this interface are strings.
	 */
	Request<?> getServiceInfo(int id,
			Response.Listener<ServiceDetailInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Answers with MUser; lat comes before lng here, the reverse of getRecommend, and both are
	 * strings, so a swap still compiles.
	 */
	Request<?> getStore(int id, int type, int pageindex, String lat, String lng,
			Response.Listener<MUser> listener, Response.ErrorListener errorListener);

	/**
	 * getStoreInfo and getOrgStore share StoreInfos; here the id is a String while getStore takes
	 * an int id.
	 */
	Request<?> getStoreInfo(String id, int order, int pageindex,
			Response.Listener<StoreInfos> listener, Response.ErrorListener errorListener);

	Request<?> getallComment(int id, int type, int pageindex,
			Response.Listener<CommentInfos> listener, Response.ErrorListener errorListener);

	Request<?> checkTime(String id,
			Response.Listener<ApointTimeInfos> listener, Response.ErrorListener errorListener);

	/**
	 * serviceId fits a SERVICE_TYPE type value, for example 1 for upkeep; apointtime is a long
	 * while time is a separate String, and couponId is an int.
	 */
	Request<?> addOrder(String cityname, int serviceId, String itemIds, String cardetail,
			long apointtime, String addr, String time, String carstyle_id, int couponId,
			String gkscore,
			Response.Listener<OrderResultInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Answers with OrderResultInfos like addOrder, but serviceId is a String here, so a numeric
	 * service code must first be turned into text.
	 */
	Request<?> addCustomOrder(String id, String serviceId, String cardetail, long apointtime,
			String addr,
			Response.Listener<OrderResultInfos> listener, Response.ErrorListener errorListener);

	/**
	 * lat precedes lng here, as in getStore.
	 */
	Request<?> getOrgStore(int pageindex, String lat, String lng,
			Response.Listener<StoreInfos> listener, Response.ErrorListener errorListener);

	Request<?> alterNickName(String nickName,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> alterSex(String sex,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> alterAddr(String addr,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getUserDetail(String id,
			Response.Listener<UserEntry> listener, Response.ErrorListener errorListener);

	Request<?> getCarData(String carstyle_id,
			Response.Listener<CarDataInfos> listener, Response.ErrorListener errorListener);

	Request<?> checkCar(Response.Listener<CheckCarInfos> listener,
			Response.ErrorListener errorListener);

	Request<?> getCarInsurances(String cityName,
			Response.Listener<InsuranceInfos> listener, Response.ErrorListener errorListener);

	Request<?> getCarInsuranceBanners(
			Response.Listener<InsuranceBannerInfos> listener, Response.ErrorListener errorListener);

	Request<?> addSafeOrder(String cityName, String userId, String safeId, String carId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getMessageList(String userId,
			Response.Listener<MessageInfos> listener, Response.ErrorListener errorListener);

	/**
	 * ApplyRepairShop and ApplyRepairman both begin with type, u_id, name and phone, all strings,
	 * so swapped values go unnoticed by the compiler.
	 */
	Request<?> ApplyRepairShop(String type, String u_id, String name, String phone, String address,
			String orgName, String orgImgA, String orgImgB, String userImg,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> ApplyRepairman(String type, String u_id, String name, String phone,
			String userNumberImg, String workTime, String workImg, String description,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getLnglat(String id,
			Response.Listener<RepairmanLocation> listener, Response.ErrorListener errorListener);

	/**
	 * getCityList and getOpenedCity both answer with CityInfos.
	 */
	Request<?> getCityList(Response.Listener<CityInfos> listener,
			Response.ErrorListener errorListener);

	Request<?> getCarInfo(String car_type_id,
			Response.Listener<CarTypeInfos> listener, Response.ErrorListener errorListener);

	Request<?> getPartList(
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getChoicePartList(String car_part_id,
			Response.Listener<ChoicePartInfos> listener, Response.ErrorListener errorListener);

	Request<?> getHotWord(String type,
			Response.Listener<HotWordInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Eleven filters in a fixed order, all strings but pageindex, so a wrong order still compiles;
	 * answers with AccessoriesInfos, the type shared with getPartList, getHardwareList,
	 * getUsedCarList, getFilterList, getCarSuppliesList and getNewCarList.
	 */
	Request<?> getSearchPart(int pageindex, String type, String sortType, String carbrand,
			String carseries, String carmodel, String parentType, String childrenType,
			String fourtab, String searchType, String searchInput,
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getHardwareList(
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getHardwareClass(
			Response.Listener<HardwareClassEntry> listener, Response.ErrorListener errorListener);

	/**
	 * getForumList and getReplyList page by an int pageindex; getFloorReplyList also pages but
	 * takes its id as a String.
	 */
	Request<?> getForumList(int pageindex,
			Response.Listener<ForumInfos> listener, Response.ErrorListener errorListener);

	Request<?> getReplyList(int id, int pageindex,
			Response.Listener<ForumReplyInfos> listener, Response.ErrorListener errorListener);

	/**
	 * reportPosts and replyPosts take the same int type, int id and String content; type is a bare
	 * int with no enum here.
	 */
	Request<?> reportPosts(int type, int id, String content,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * pics is one String, not a list, so any several pictures must travel inside that one value.
	 */
	Request<?> publishPosts(String content, String pics,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> replyPosts(int type, int id, String content,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * The only call taking a File; its answer is a FileUpResultInfo from the publish package.
	 */
	Request<?> uploadFile(int Type, File file,
			Response.Listener<FileUpResultInfo> listener, Response.ErrorListener errorListener);

	Request<?> deletePosts(int id,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> deleteReply(int id,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> clickPraise(int id, int type,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getUsedCarName(
			Response.Listener<CarTypeInfos> listener, Response.ErrorListener errorListener);

	Request<?> getUsedCarArea(
			Response.Listener<UsedCarNameEntry> listener, Response.ErrorListener errorListener);

	Request<?> getUsedCarList(int pageindex,
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Every filter goes as a String after the int pageindex; the answer type matches
	 * getUsedCarList.
	 */
	Request<?> getFilterList(int pageindex, String car_brand, String car_price, String car_mileage,
			String car_year,
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getSuppliesClassify(String id,
			Response.Listener<SuppliesClassInfos> listener, Response.ErrorListener errorListener);

	Request<?> getCarSuppliesList(int pageindex,
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getNewCarList(int pageindex,
			Response.Listener<AccessoriesInfos> listener, Response.ErrorListener errorListener);

	Request<?> getNewCarName(
			Response.Listener<CarTypeInfos> listener, Response.ErrorListener errorListener);

	Request<?> getNewCarLevel(
			Response.Listener<NewCarInfos> listener, Response.ErrorListener errorListener);

	Request<?> getFloorReplyList(int pageindex, String id,
			Response.Listener<FloorReplyInfos> listener, Response.ErrorListener errorListener);

	/**
	 * uId is a String while carId is an int.
	 */
	Request<?> appointSeeCar(String uId, int carId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * productCollection and verifyCollection both take a String type and an int id;
	 * productCollection adds an int num.
	 */
	Request<?> productCollection(String type, int id, int num,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getAddressList(
			Response.Listener<AddressInfos> listener, Response.ErrorListener errorListener);

	/**
	 * name, phone, city, adr and id are strings in that order, followed by the int type.
	 */
	Request<?> addAddress(String name, String phone, String city, String adr, String id, int type,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> deleteAddress(String id,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> verifyCollection(String type, int id,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * model, invoiceType and couponId are ints and the rest strings; answers with ShopOrderInfo,
	 * the type addGasStationOrder and addInsuranceOrder also use.
	 */
	Request<?> addShopOrder(int model, String itemInfo, String addressId, String description,
			int invoiceType, String invoiceName, String invoiceText, int couponId,
			Response.Listener<ShopOrderInfo> listener, Response.ErrorListener errorListener);

	/**
	 * addShoppingcart and changeCount both start with a String type and an int itemId;
	 * deleteShoppingcart takes a single itemInfo string instead.
	 */
	Request<?> addShoppingcart(String type, int itemId, int num, String itemSub,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> shoppingcartList(
			Response.Listener<ShoppingCartInfos> listener, Response.ErrorListener errorListener);

	Request<?> changeCount(String type, int itemId, int model,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> deleteShoppingcart(String itemInfo,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * getGoodsOrder, getOilOrder and getInsuranceOrder all take int pageindex then int type, but
	 * each answers with its own list type.
	 */
	Request<?> getGoodsOrder(int pageindex, int type,
			Response.Listener<GoodsOrderInfos> listener, Response.ErrorListener errorListener);

	Request<?> addGoodsComment(String type, String itemId, String itemInfoId, String content,
			String star,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * Answers with CommentInfos, shared by getRepairInfoComments, getallComment and getGasComment.
	 */
	Request<?> getGoodsComment(int pageindex, String type, String itemId, int model,
			Response.Listener<CommentInfos> listener, Response.ErrorListener errorListener);

	Request<?> confirmReceipt(String orderId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * total is a String, so the caller formats the amount.
	 */
	Request<?> getCouponList(int type, String total,
			Response.Listener<CouponInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Seven arguments, five of them ints, with lng before lat here.
	 */
	Request<?> getGasStationList(int pageindex, int type, String lng, String lat, int stationType,
			int scope, int model,
			Response.Listener<GasStationInfos> listener, Response.ErrorListener errorListener);

	Request<?> getGasComment(int pageindex, int id,
			Response.Listener<CommentInfos> listener, Response.ErrorListener errorListener);

	Request<?> getOilOrder(int pageindex, int type,
			Response.Listener<OilOrderInfos> listener, Response.ErrorListener errorListener);

	Request<?> delGasOrder(String orderId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * Prices and totals go as strings, while stationId, couponId and itemType are ints.
	 */
	Request<?> addGasStationOrder(int stationId, int couponId, int itemType, String itemName,
			String itemOldPrice, String itemPrice, String total, String price,
			Response.Listener<ShopOrderInfo> listener, Response.ErrorListener errorListener);

	Request<?> addGasComment(String id, String stationId, String content, String star,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> sendMsg(String orderId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * getInsuranceList and getInsuranceData share InsuranceCompanyInfos.
	 */
	Request<?> getInsuranceList(String carPrice,
			Response.Listener<InsuranceCompanyInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Takes phone and jm like getVerifyCode but sends no status code.
	 */
	Request<?> getInsuranceVerifyCode(String phone, String jm,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getPartnerList(int pageindex, String id,
			Response.Listener<PartnerInfos> listener, Response.ErrorListener errorListener);

	Request<?> addInsurancePrice(String phone, String code, String city, String newOld,
			String carNum, String carInfo, String carPrice,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> addBuyrate(
			Response.Listener<InsuranceRateInfos> listener, Response.ErrorListener errorListener);

	Request<?> getOpenedCity(
			Response.Listener<CityInfos> listener, Response.ErrorListener errorListener);

	Request<?> getInsuranceType(String id,
			Response.Listener<InsuranceTypeInfos> listener, Response.ErrorListener errorListener);

	Request<?> getInsurancePhone(
			Response.Listener<Phone> listener, Response.ErrorListener errorListener);

	Request<?> getCustomerServiceList(
			Response.Listener<CustomerServiceInfos> listener, Response.ErrorListener errorListener);

	/**
	 * startInterface, getInsuranceInfo, getInsuranceData, addCarNoTwo, getCarInfoTwo and
	 * addCarNoForAll all take key as their first argument.
	 */
	Request<?> startInterface(String key, String carNo,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getInsuranceInfo(String key, String carNo, String safeIds,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getInsuranceData(String key, String carNo, String safeIds,
			Response.Listener<InsuranceCompanyInfos> listener, Response.ErrorListener errorListener);

	/**
	 * Fourteen fields, all strings except the int userType, with userName through noEnd in the
	 * same order that addInsuranceOrder repeats.
	 */
	Request<?> saveInsured(String insuranceId, String carNo, int userType, String comNo,
			String userName, String sex, String nation, String birthTime, String address,
			String userNo, String issuing, String noType, String noStart, String noEnd,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> addCarNoTwo(String key, String carNo, String safeStr, String safeIds,
			Response.Listener<AuditInsuranceInfo> listener, Response.ErrorListener errorListener);

	Request<?> getCarInfoTwo(String key, String carId, String safeIds,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * Twenty-one fields, all strings except the int userType; answers with ShopOrderInfo.
	 */
	Request<?> addInsuranceOrder(int userType, String comNo, String orderCode, String jqCode,
			String carNumber, String carType, String bjPrice, String safeId, String price,
			String userName, String sex, String nation, String birthTime, String address,
			String userNo, String issuing, String noType, String noStart, String noEnd,
			String safeItems, String bjIds,
			Response.Listener<ShopOrderInfo> listener, Response.ErrorListener errorListener);

	Request<?> getInsuranceOrderDetails(String orderId,
			Response.Listener<InsuredOrderInfos> listener, Response.ErrorListener errorListener);

	Request<?> confirmAddaress(String orderId, String addressId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getInsuranceOrder(int pageindex, int type,
			Response.Listener<InsuredOrderListInfos> listener, Response.ErrorListener errorListener);

	Request<?> setOrderStatus(String safeId,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * Takes only the listeners and answers with a BaseEntry.
	 */
	Request<?> getKey(Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * getBanks and getMyBanks both answer with BankInfos.
	 */
	Request<?> getBanks(Response.Listener<BankInfos> listener,
			Response.ErrorListener errorListener);

	/**
	 * Takes bankUser, bankCode, bankName in that order, while memebeEvidence takes bankName,
	 * bankCode, bankUser, all strings, so copying arguments between the two needs care.
	 */
	Request<?> saveBankInfo(String bankUser, String bankCode, String bankName,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> changePwd(String oldPwd, String newPwd,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> getServicer(
			Response.Listener<CustomerServiceInfos> listener, Response.ErrorListener errorListener);

	Request<?> upClaimsPicInfos(int type, String picture,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * registTid sends a tuiid alone; emptyTid sends nothing but the listeners.
	 */
	Request<?> registTid(String tuiid,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	Request<?> emptyTid(Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener);

	Request<?> memebeEvidence(String codeUser, String bankName, String bankCode, String bankUser,
			Response.Listener<MemebeEvidenceInfos> listener, Response.ErrorListener errorListener);

	Request<?> getMyBanks(Response.Listener<BankInfos> listener,
			Response.ErrorListener errorListener);

	Request<?> getTransactionRecord(int pageindex,
			Response.Listener<TransactionRecords> listener, Response.ErrorListener errorListener);

	/**
	 * moneyDraw is an int, unlike the String amounts elsewhere, so no fraction can be sent.
	 */
	Request<?> getWithdraw(String bankName, String bankCode, int moneyDraw,
			Response.Listener<WithdrawInfos> listener, Response.ErrorListener errorListener);

	Request<?> getPsersonData(
			Response.Listener<PersonDataInfos> listener, Response.ErrorListener errorListener);

	Request<?> addCarNoForAll(String key, String carNo, String carVIN, String engineNo,
			Response.Listener<BaseEntry> listener, Response.ErrorListener errorListener);

	/**
	 * selectRewardType answers with RewardTypeInfos; upRewardType sends no fields at all.
	 */
	Request<?> selectRewardType(
			Response.Listener<RewardTypeInfos> listener, Response.ErrorListener errorListener);

	Request<?> upRewardType(Response.Listener<BaseEntry> listener,
			Response.ErrorListener errorListener);
}
