/*
 * String keys, action names and request codes, grouped into three nested holders for album, buying
 * or booking, and deal-detail use. Every member is a compile-time constant, so each value is
 * copied into the code that reads it.
 */
package com.sankuai.android.favorite.rx.util;

public class FavoriteConstants {
    /**
     * intentAction is a full dotted action string, while the other three are short
     * underscore-separated key names.
     */
    public static final class AlbumIntentKeys {
        public static final String albumIndex = "album_index";
        public static final String commentBean = "comment_bean";
        public static final String fromActivity = "from_activity";
        public static final String intentAction = "com.meituan.android.intent.action.comment_album";
    }

    /**
     * Values equal their field names, except buyAction, a full action string; fromScanCode,
     * scanCodeUrl and submitOrder, whose values are all lower case; and the int buyRequestCode.
     */
    public static final class BookingIntentKeys {
        public static final String buyAction = "com.meituan.android.intent.action.buy";
        /**
         * The only int in this holder, and distinct from defaultRequestCode 100 in
         * DealDetailConstants.
         */
        public static final int buyRequestCode = 1001;
        public static final String callForBook = "callForBook";
        public static final String cateId = "cateId";
        public static final String checkInDate = "checkInDate";
        public static final String checkOutDate = "checkOutDate";
        public static final String dealBean = "dealBean";
        public static final String dealId = "dealId";
        public static final String dealImage = "dealImage";
        public static final String dealIsThird = "dealIsThird";
        public static final String dealSlug = "dealSlug";
        public static final String from = "from";
        public static final String fromScanCode = "fromscancode";
        public static final String hasDeposit = "hasDeposit";
        public static final String indirect = "indirect";
        public static final String isReservationDeal = "isReservationDeal";
        public static final String needReservation = "needReservation";
        public static final String order = "order";
        public static final String orderId = "orderId";
        public static final String poi = "poi";
        public static final String poiId = "poiId";
        public static final String priceCalendar = "priceCalendar";
        public static final String reservationDealRoomName = "reservationDealRoomName";
        public static final String scanCodeUrl = "scancodeurl";
        public static final String submitOrder = "submitorder";
        public static final String travelTicketBookContinue = "travelTicketBookContinue";
        public static final String wholePrice = "wholePrice";
    }

    /**
     * activityName is a bare class name, aboutPath extends dealPath with "/about", and the two
     * ints give a default page index of 1 and a request code of 100.
     */
    public static final class DealDetailConstants {
        public static final String activityName = "DealDetailActivity";
        public static final String aboutPath = "deal/about";
        public static final int defaultPageIndex = 1;
        public static final int defaultRequestCode = 100;
        public static final String dealPath = "deal";
        public static final String didKey = "did";
    }
}
