/*
 * Wraps the shop, favourites, coupon, photo, poster and inbox endpoints of one HTTP backend as
 * RxJava Observables, plus a builder of local sample shop data. Each network method takes the same
 * two steps: a deferred function builds a GET URL with query parameters and returns
 * NetHelper.getData for it, then flatMap parses each returned string with a new Gson into the
 * result type and emits that object. Because of defer, calling a method only builds the chain.
 * Each subscription reads the current user and token from UserModule, builds the URL and calls
 * NetHelper.getData again.
 */
package com.valnofen.AigoPm25Map.air.business;

import android.text.TextUtils;
import android.util.Log;

import com.nortenor.advertiselibrary.NetHelper;
import com.valnofen.AigoPm25Map.air.business.obj.CouponObject;
import com.valnofen.AigoPm25Map.air.business.obj.ErrorShopResult;
import com.valnofen.AigoPm25Map.air.business.obj.InputShop;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.business.obj.Photos;
import com.valnofen.AigoPm25Map.air.business.obj.PosterList;
import com.valnofen.AigoPm25Map.air.business.obj.ResultObject;
import com.valnofen.AigoPm25Map.air.business.obj.pull.PullObject;
import com.valnofen.usermodule.business.UserModule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/*
* 获取空气质量好的商家
* */
public class GoodAirModule {
    private static final String TAG = GoodAirModule.class.getSimpleName();
    private static GoodAirModule module;

    public static GoodAirModule getInstance() {
        // Created on first call and reused afterwards; the methods read only their arguments and
        // UserModule, so one instance serves every caller.
        if (module == null) {
            module = new GoodAirModule();
        }
        return module;
    }


    /*
    * 获取地点列表
    * */
    public Observable<OShops> getShopsList(final InputShop inputShop) {

        // Defer postpones URL building to subscription time, so the inputShop fields used are the
        // ones present when the Observable is subscribed, not when it was created.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/getShopsList.json?";
                // Each filter is appended only when set: zero means unset for numbers, null for
                // region, and null or empty text for type and range, so a real value of zero, such
                // as offset 0, is never sent. The base URL already ends in '?', so each parameter
                // starts with '&'; with only offset 20 and count 10 set, the query is
                // '?&offset=20&count=10'. Region is sent as its Gson JSON form.
                String urlStr = new StringBuffer(url)
                        .append((inputShop.getUser_longitude() != 0) ? "&user_longitude=" + inputShop.getUser_longitude() : "")
                        .append((inputShop.getUser_latitude() != 0) ? "&user_latitude=" + inputShop.getUser_latitude() : "")
                        .append((inputShop.getRegion() != null) ? "&region=" + new Gson().toJson(inputShop.getRegion()) : "")
                        .append(!TextUtils.isEmpty(inputShop.getShop_type()) ? "&shop_type=" + inputShop.getShop_type() : "")
                        .append(!TextUtils.isEmpty(inputShop.getShop_range()) ? "&shop_range=" + inputShop.getShop_range() : "")
                        .append((inputShop.getAir_ranking() != 0) ? "&air_ranking=" + inputShop.getAir_ranking() : "")
                        .append((inputShop.getByPm25() != 0) ? "&byPm25=" + inputShop.getByPm25() : "")
                        .append((inputShop.getByFormaldehyde() != 0) ? "&byFormaldehyde=" + inputShop.getByFormaldehyde() : "")
                        .append((inputShop.getByTvoc() != 0) ? "&byTvoc=" + inputShop.getByTvoc() : "")
                        .append((inputShop.getByDistance() != 0) ? "&byDistance=" + inputShop.getByDistance() : "")
                        .append((inputShop.getCollect() != 0) ? "&collect=" + inputShop.getCollect() : "")
                        .append((inputShop.getHaveCoupon() != 0) ? "&haveCoupon=" + inputShop.getHaveCoupon() : "")
                        .append((inputShop.getGetRecommend() != 0) ? "&getRecommend=" + inputShop.getGetRecommend() : "")
                        .append((inputShop.getOffset() != 0) ? "&offset=" + inputShop.getOffset() : "")
                        .append((inputShop.getCount() != 0) ? "&count=" + inputShop.getCount() : "")
                        .toString();
                Log.d(TAG, urlStr);
                // The string that NetHelper.getData's Observable emits is what the flatMap below
                // parses.
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<OShops>>() {
            @Override
            public Observable<OShops> call(String s) {
                Log.d(TAG, s);
                // Gson maps the body onto OShops by field name, and malformed JSON throws inside
                // flatMap, which RxJava passes to the subscriber as onError.
                OShops result = new Gson().fromJson(s, OShops.class);
                // Observable.just emits the one parsed object and completes; an empty body makes
                // Gson return null, and that null is emitted as it is.
                return Observable.just(result);
            }
        });

    }

    /*
    * 获去喜爱列表
    * */
    public Observable<OShops> getCollectList(final float latitude, final float longitude) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/getCollectList.json";
                // userId is the username of UserModule's current user and token comes from
                // getTokenSync, both read at subscription time; the user's coordinates follow,
                // longitude first.
                String urlStr = new StringBuffer(url)
                        .append("?userId=")
                        .append(UserModule.getInstance().getUser().getUsername())
                        .append("&token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .append("&user_longitude=" + longitude)
                        .append("&user_latitude=" + latitude)
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<OShops>>() {
            @Override
            public Observable<OShops> call(String s) {
                Log.d(TAG, s);
                OShops result = new Gson().fromJson(s, OShops.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 删除
    * */
    public Observable<OShops> deleteShopsInCollect(final List<String> shopIdList) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/deleteShopsInCollect.json";
                // shopIdList is sent as a Gson JSON array, so ids a and b become
                // shopIdList=["a","b"].
                String urlStr = new StringBuffer(url)
                        .append("?userId=")
                        .append(UserModule.getInstance().getUser().getUsername())
                        .append("&token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .append("&shopIdList=")
                        .append(new Gson().toJson(shopIdList))
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<OShops>>() {
            @Override
            public Observable<OShops> call(String s) {
                Log.d(TAG, s);
                // The delete reply is parsed into the same OShops type that the list endpoints
                // use.
                OShops result = new Gson().fromJson(s, OShops.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 获取用户的优惠券列表
    * */
    public Observable<CouponObject> getUserCouponList() {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/getUserCoupons.json";
                // Sends the same two credentials as the favourites calls and no other parameters.
                String urlStr = new StringBuffer(url)
                        .append("?token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .append("&userId=")
                        .append(UserModule.getInstance().getUser().getUsername())
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<CouponObject>>() {
            @Override
            public Observable<CouponObject> call(String s) {
                Log.d(TAG, s);
                CouponObject result = new Gson().fromJson(s, CouponObject.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 删除过期的优待券
    * */
    public Observable<CouponObject> deleteOverdueCoupon() {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/deleteOverdueCoupon.json";
                // Builds the same query as getUserCouponList; only the endpoint differs, and the
                // reply is parsed as CouponObject as well.
                String urlStr = new StringBuffer(url)
                        .append("?token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .append("&userId=")
                        .append(UserModule.getInstance().getUser().getUsername())
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<CouponObject>>() {
            @Override
            public Observable<CouponObject> call(String s) {
                Log.d(TAG, s);
                CouponObject result = new Gson().fromJson(s, CouponObject.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 报告纠错
    * */
    public Observable<ErrorShopResult> reportErrorOfShops(final String shopId, final int error_type) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/reportErrorOfShops.json";
                // error_type is appended in decimal form, and shopId is appended as given, so a
                // null shopId becomes the text null.
                String urlStr = new StringBuffer(url)
                        .append("?userId=")
                        .append(UserModule.getInstance().getUser().getUsername())
                        .append("&token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .append("&shopId=")
                        .append(shopId)
                        .append("&error_type=")
                        .append(error_type)
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<ErrorShopResult>>() {
            @Override
            public Observable<ErrorShopResult> call(String s) {
                Log.d(TAG, s);
                ErrorShopResult result = new Gson().fromJson(s, ErrorShopResult.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 获取二维码
    * */
    public Observable<ResultObject> getShopsCouponList(final String shopId) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/kt03/GetOrCodeImage.json";
                // Uses a different path prefix from the shop endpoints, sends the token alone, and
                // parses the reply as ResultObject.
                String urlStr = new StringBuffer(url)
                        .append("?token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<ResultObject>>() {
            @Override
            public Observable<ResultObject> call(String s) {
                Log.d(TAG, s);
                ResultObject result = new Gson().fromJson(s, ResultObject.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 由优惠券id扫描到的商家列表
    * */
    public Observable<ResultObject> getShopsListByCoupon(final String couponId) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/kt03/GetOrCodeImage.json";
                // Builds the same URL as getShopsCouponList, so the two methods send identical
                // requests and both parse into ResultObject.
                String urlStr = new StringBuffer(url)
                        .append("?token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<ResultObject>>() {
            @Override
            public Observable<ResultObject> call(String s) {
                Log.d(TAG, s);
                ResultObject result = new Gson().fromJson(s, ResultObject.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 商家本身提供的照片列表
    * */
    public Observable<Photos> getPhotoList(final String shopId) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/getPhotoList.json";
                // No credentials are sent; the shop id alone selects the photos, and the full URL
                // is logged.
                String urlStr = new StringBuffer(url)
                        .append("?shopId=")
                        .append(shopId)
                        .toString();
                Log.d(TAG, urlStr);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<Photos>>() {
            @Override
            public Observable<Photos> call(String s) {
                Log.d(TAG, s);
                Photos result = new Gson().fromJson(s, Photos.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 宣传页面的图片列表
    * */
    public Observable<PosterList> getPosterList() {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/pm25/getPosterList.json";
                // No parameters are added, so the URL is the bare endpoint, and unlike the other
                // methods this request is not logged.
                String urlStr = new StringBuffer(url)
                        .toString();
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<PosterList>>() {
            @Override
            public Observable<PosterList> call(String s) {
                Log.d(TAG, s);
                PosterList result = new Gson().fromJson(s, PosterList.class);
                return Observable.just(result);
            }
        });

    }

    /*
    * 获取PullContent
    * */
    public Observable<PullObject> getPullContent(final String packageName) {

        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String url = "http://api.pmhub.example/wristband/GetInbox.json";
                String urlStr = new StringBuffer(url)
                        .append("?token=")
                        .append(UserModule.getInstance().getTokenSync())
                        .append("&username=")
                        .append(UserModule.getInstance().getUser().getUsername())
                        .append("&lastTime=")
                        .append(System.currentTimeMillis() / 1000 - 3600)
                        .append("&packageName=")
                        .append(packageName)
                        .toString();
                Log.d(TAG, url);
                return NetHelper.getData(urlStr);
            }
        }).flatMap(new Func1<String, Observable<PullObject>>() {
            @Override
            public Observable<PullObject> call(String s) {
                Log.d(TAG, s);
                PullObject result = new Gson().fromJson(s, PullObject.class);
                return Observable.just(result);
            }
        });

    }

    // 本地生成的测试商家数据
    public OShops getData() {

        // Builds 20 sample shops with no network call and returns them directly, not through an
        // Observable.
        OShops oShopList = new OShops();
        List<OShops.ShopsListBean> shopsListBeen = new ArrayList<>();
        for (int i = 0; i < 20; i++) {

            List<OShops.ShopsListBean.ShopTypeBean> shopTypeBeanList = new ArrayList<>();
            // Each shop gets two identical type entries, both with id i and a name ending in i.
            for (int j = 0; j < 2; j++) {
                OShops.ShopsListBean.ShopTypeBean shopTypeBean = new OShops.ShopsListBean.ShopTypeBean();
                shopTypeBean.setId(i + "");
                shopTypeBean.setName("餐饮" + i);

                shopTypeBeanList.add(shopTypeBean);
            }


            OShops.ShopsListBean oShops = new OShops.ShopsListBean();
            oShops.setAddress("南京市" + i);
            oShops.setAir_score(i + "");
            // distance grows by 100 per shop, from 0 to 1900.
            oShops.setDistance(i * 100);
            // haveCoupon cycles from 0 to 4 with i, so shops 0, 5, 10 and 15 get 0.
            oShops.setHaveCoupon(i % 5);
            oShops.setBanner_photos("http://res.pmhub.example/201608/3/1470207330473_8293.png");
            oShops.setName("我的咖啡馆" + i);
            // This second call replaces the air score set above, so the score ends up as i mod 5
            // in text form; for example, shop 7 gets "2".
            oShops.setAir_score(i % 5 + "");
            // Ids are "0000" followed by i, so their lengths differ: shop 3 is "00003" and shop 12
            // is "000012".
            oShops.setShopId("0000" + i);
            oShops.setShop_type(shopTypeBeanList);
            // Each shop sits 0.001 degrees south and west of the one before, so shop 19 lands near
            // 31.8459, 117.2648, give or take float rounding.
            oShops.setLatitude(31.8649f - i * 0.001f);
            oShops.setLongitude(117.2838f - i * 0.001f);
            shopsListBeen.add(oShops);
        }
        oShopList.setShopsList(shopsListBeen);
        return oShopList;
    }
}
