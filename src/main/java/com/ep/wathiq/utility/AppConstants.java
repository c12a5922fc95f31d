/*
 * Holds the shared constants: push-payload and Bundle keys, navigation and deal codes,
 * shared-preference keys under the SPK_ prefix, and field names used as request and hash keys.
 * Several differently named fields carry the same value, so a comparison against one of them also
 * matches the other.
 */
package com.ep.wathiq.utility;

public class AppConstants {
    public static final String DASH_SHOW_ALERT = "show_alert";

    /**
     * NOTIFICATION_KEY_ names are keys into the incoming push data and NOTIFICATION_ names are
     * keys of the Bundle handed to ContainerActivity; changing a KEY_ value changes which payload
     * field FCMService reads.
     */
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_KEY_ID = "id";
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_MSG = "msg";
    public static final String NOTIFICATION_KEY_TYPE = "type";
    public static final String NOTIFICATION_KEY_MSG = "message";
    public static final String NOTIFICATION_TYPE_GIFT = "G";
    public static final String NOTIFICATION_BUNDLE = "noti_bundle";

    public static final String NAVIGATE_TO_NON = "N";
    public static final String NAVIGATE_SECTION_HOT_DEAL = "Hot Deals";
    public static final String NAVIGATE_SECTION_STORE_LOCATOR = "Store Locator";
    public static final String NAVIGATE_SECTION_IN_STORE_PROMOTION = "Instore Promotion";
    public static final String NAVIGATE_SECTION_WISH_LIST = "Wish List";
    public static final String NAVIGATE_SECTION_FEEDBACK = "Feedback";
    public static final String NAVIGATE_SECTION_ABOUT_US = "About Us";
    public static final String NAVIGATE_SECTION_GIFT_VOUCHER = "Gift Voucher";
    public static final String NAVIGATE_SECTION_CONTACT_US = "Contact Us";
    /**
     * NAVIGATE_TO_URL and NAVIGATE_URL share the value "U", so a check against either one accepts
     * both.
     */
    public static final String NAVIGATE_TO_URL = "U";
    public static final String NAVIGATE_TO_SECTION = "S";
    public static final String NAVIGATE_URL = "U";
    public static final String NAVIGATE_PDF = "P";
    public static final String NAVIGATE_IMAGE = "I";
    public static final String OPEN_GIFTVOUCHER = "open_gift";

    public static final String CARD_IMAGE = "user_card";
    /**
     * Appended to CARD_IMAGE this gives user_card.png; the barcode pair below likewise gives
     * user_card_barcode.png.
     */
    public static final String CARD_IMAGE_FORMAT = ".png";
    public static final String CARD_BARCODE_IMAGE = "user_card_barcode";
    public static final String CARD_BARCODE_IMAGE_FORMAT = ".png";
    public static final String OTP_ERROR_REGISTER = "E0116";
    public static final String OTP_ERROR_FORGOTPASS = "E0120";
    public static final String SECOND_SECURE_SECRET = "YOUR_SECOND_SECURE_SECRET";
    public static final String SECURE_SECRET = "YOUR_SECURE_SECRET";

    /**
     * DEAL_TYPE_HOT_DEAL and HOT_DEAL both hold "H", but the in-store codes differ ("I" here, "S"
     * for IN_STORE_DEAL), so the two pairs cannot stand in for each other.
     */
    public static final String DEAL_TYPE_HOT_DEAL = "H";
    public static final String DEAL_TYPE_INSTORE = "I";

    public static final String TRANSACTION_TYPE_EARNED = "E";
    public static final String TRANSACTION_TYPE_TOP_UP = "T";
    public static final String TRANSACTION_TYPE_REDEEMED = "R";
    public static final String PAGE_NAME_KEY = "pagename";

    /**
     * From here on the fields are not final: any class can reassign them at run time, and unlike
     * the constants above they cannot serve as annotation values or switch case labels.
     */
    public static String PAGE_NAME_TERMS_AND_CONDITIONS = "Terms";
    public static String PAGE_NAME_ABOUT_US = "About_us";

    public static String WISH_LIST_ITEMS = "items";

    /**
     * The value ends with an open url= query parameter, so it works as a prefix that an address is
     * appended to.
     */
    public static String PDF_DOC_URL = "https://docs.google.com/viewer?url=";

    /**
     * FCMService uses this both as the registration's device_type and as one of the values passed
     * to the hash.
     */
    public static String M_DEVICE_TYPE = "android";

    public static String BUNDLE_IDENTIFIER_FROM_DASHBOARD = "from_dash_board";

    public static String BUNDLE_IDENTIFIER_INSTORE_ID = "instore_deal_id";
    public static String BUNDLE_IDENTIFIER_PROMO_ID = "pro_deal_id";
    public static String BUNDLE_IDENTIFIER_FROM_PROMO = "from_promo";

    public static String BUNDLE_IDENTIFIER_BRAND = "brand";
    public static String BUNDLE_IDENTIFIER_CITY = "city";
    public static String BUNDLE_IDENTIFIER_TRANSACTIONS = "transactions";
    public static String BUNDLE_IDENTIFIER_OFFICE = "office";
    public static String BUNDLE_IDENTIFIER_STORE = "store";
    public static String BUNDLE_IDENTIFIER_BUNDLE = "bundle";
    public static String BUNDLE_IDENTIFIER_USER_DATA = "user_data";
    public static String BUNDLE_IDENTIFIER_COUNTRY = "country";

    public static String HOT_DEAL = "H";
    public static String IN_STORE_DEAL = "S";

    /**
     * SPK_ keys name entries in the preferences returned by Utils.getSharedPref; FCMService reads
     * SPK_USER_ID with a default of 0 and writes SPK_FCM_TOKEN. SPK_USER_ID equals USER_ID,
     * SPK_USER_COUNTRY_CODE equals COUNTRY_CODE, and SPK_USER_CARD equals CARD_IMAGE.
     */
    public static String SPK_USER_ID = "user_id";
    public static String SPK_USER_NAME = "user_name";
    public static String SPK_USER_EMAIL = "user_email";
    public static String SPK_USER_MOBILE = "user_mobile";
    public static String SPK_USER_POINTS = "user_point";
    public static String SPK_USER_POINTS_EXPIRY = "user_point_expiry";
    public static String SPK_USER_IMAGE = "user_image";
    public static String SPK_USER_COUNTRY_CODE = "country_code";
    public static String SPK_USER_CITY_ID = "city_id";
    public static String SPK_USER_NATIONALITY = "user_nationality";
    public static String SPK_USER_COUNTRY = "user_country";
    public static String SPK_USER_CARD_SERIAL_NO = "card_serial_no";
    public static String SPK_USER_CARD_TYPE = "card_type";
    public static String SPK_USER_CARD = "user_card";
    public static String SPK_USER_CARD_URL = "card_url";
    public static String SPK_USER_CARD_BARCODE_URL = "card_barcode_url";
    public static String SPK_USER_DOB = "user_dob";
    public static String SPK_USER_GENDER = "user_gender";
    public static String SPK_FCM_TOKEN = "fcm_token";

    public static String SPK_OTPSEND_CODE = "otpsend_code";
    /**
     * otp_code is mutable static state rather than a constant, shared by every class that reads or
     * writes it for as long as the process lives.
     */
    public static String otp_code = "";

    public static String DEVICE_DETAILS = "device_detail";
    /**
     * DEVICE_ID, DEVICE_TYPE, PUSH_TOKEN and USER_ID are the keys under which FCMService.getToken
     * stores its values before hashing, so changing any of these strings changes the hash input.
     */
    public static String DEVICE_ID = "device_id";
    public static String DEVICE_TYPE = "device_type";
    public static String COUNTRY_CODE = "country_code";
    public static String PUSH_TOKEN = "push_token";
    public static String USER_ID = "user_id";
    public static String EMAIL = "email";
    public static String SUBJECT = "subject";
    public static String MESSAGE = "message";
    public static String PHONE = "phone";


    public static String NAME = "name";
    public static String MOBILE_NUMBER = "mobile_number";
    public static String PASSWORD = "password";
    public static String OLD_PASSWORD = "old_password";
    public static int PASSWORD_MIN_CHARACTER_LENGTH = 8;

    public static String PROFILE_IMAGE = "profile_image";
    public static String OTP_TYPE = "otp_type";
    public static String OTP_TYPE_REGISTER = "R";
    public static String OTP_TYPE_FORGOTPASS = "F";
    public static String OTP_M0301 = "M0301";
    public static String OTP_M0300 = "M0300";
    public static String OTP_M0305 = "M0305";
    public static String OTP_M0304 = "M0304";

    public static int CARD_NO_LENGTH = 16;
    public static String OTP = "otp";
    public static String CARD_NO = "card_number";
}
