/*
 * Stores app settings and user state as typed entries in one private SharedPreferences file, so
 * other code can read and write them as ordinary Kotlin properties. The constructor opens the file
 * once into prefs. Every property reads that object directly in its getter. Each setter opens an
 * editor, puts its single value and calls apply(). Nothing is cached in the class, so each read
 * returns the latest write made through any holder of the same file, and each write stands alone
 * rather than being grouped with others; an entry never written reads as the default hard-coded in
 * its getter.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds no state of its own beyond the key strings and the prefs handle. Two instances built from
 * the same app therefore read and write the same stored entries, and a value set through one is
 * what the other returns.
 */
class Prefs(context: Context) {

    /**
     * Only kept as a reference. prefs is taken from the constructor argument during construction,
     * so assigning a different Context here later does not move any property to another file.
     */
    var context: Context = context


    /**
     * Every key text is a case-sensitive entry name. Changing the text of any key makes its
     * property read the getter's default until something is written again under the new text.
     */
    val FIRST_OPEN :String = "first_open"


    /**
     * Names the preferences file itself, not an entry in it. It must stay declared above prefs,
     * because Kotlin runs property initialisers in declaration order and prefs reads this value
     * while being initialised.
     */
    val PREF_CATEGORY = "Categorylist"
    /**
     * Case matters here: "Category" holds a Boolean, while POSTCATEGORY's "category" holds a
     * String. If the two texts were made equal, one getter would meet the other's type and throw
     * ClassCastException.
     */
    val CATEGORY = "Category"
    val AUTOSTARTCHECK = "autostartcheck"
    val TIPNOTIFICATION = "tipnotification"
    /**
     * The tip time is stored as two separate Int entries, apart from the HOUR and MINUTE pair
     * below.
     */
    val TIPHOUR = "tiphour"
    val TIPMINUTE = "tipminute"
    val NOTIFICATION = "notification"
    val HOUR = "hour"
    /**
     * The entry text ends in "minutes" while the property reading it is minute; only the text here
     * decides which stored entry is used.
     */
    val MINUTE = "minutes"

    /**
     * Unlike most keys, this one and the diet filter keys after it are var. Assigning new text to
     * one on an instance makes its property read and write a different entry, for that instance
     * only; other Prefs objects keep the original name.
     */
    var DIETTYPE = "Diet_Type"
    var DIET = "Diet"
    /**
     * The key text must stay exactly as written here. Values already saved are found only under
     * this spelling, and the favourites key below follows the same form.
     */
    var PREPARATION_TIME = "Prepartion_time"
    var CALORIES = "Calories"

    /**
     * The favourite filters use entries separate from the general filters above. Changing one set
     * leaves the other at its stored value, or at "Any" if it was never written.
     */
    var FAVDIETTYPE = "Fav_Diet_Type"
    var FAVDIET = "Fav_Diet"
    var FAVPREPARATION_TIME = "Fav_Prepartion_time"
    var FAVCALORIES = "Fav_Calories"
    var DIETTYPEMEALPLAN = "Diet_Type_Meal_Plan"
    var FITNESSGOALMEALPLAN = "Fitness_Goal_Meal_Plan"
    val SELECTED_DATE = "SelectedDate"
    var CJEVENTID = "Cj_eventID"
    var FCMTOKEN = "FcmToken"
    val STRIPECUSTOMERID = "stripeCustomerId"
    val WEIGHTTYPE = "weighttype"
    val WEIGHT = "Weight"
    val HEIGHT = "Height"
    val FOODATTEMPT = "FoodAttempt"
    /**
     * Despite its lowercase Kotlin name, this is a key like the others. Its text "ISLOGGEDIN" is
     * the entry read by the isLoggedIn property.
     */
    val isUserLoggedIn = "ISLOGGEDIN"
    val APP_PURCHASED = "Purchase"
    val FREE_TO_TRIAL = "free_to_trial"
    val CUST_STATUS = "cust_status"
    val INAPPTYPE = "INAPPTYPE"
    val WEB_PURCHASED = "WebPurchase"
    val WEB_PURCHASED_PAYMENT_STATUS = "WebPurchasePaymentStatus"
    val WEB_PURCHASED_SUBSCRIPTION_STATUS = "WebPurchaseSubStatus"
    val WEB_PURCHASED_END_DATE = "WebPurchaseEndDate"
    val WEB_PURCHASED_LINK = "WebPurchaseLink"
    val WEB_PURCHASED_SUBSCRIPTIONID = "WebPurchaseSubId"
    val USERID = "userid"
    val PROFILEIMAGEURL = "profileImageUrl"
    val EMAIL = "email"
    val PASSWORD = "password"
    var USERNAME = "username"
    val POSTCATEGORY = "category"
    val ISUnameEnterForCommunity = "usernamecommunity"
    val BMILEVEL = "BMILevel"
    val RATERDIALOG = "rateDialog"
    val REMINDMELATER = "remindlater"
    val LIKE_REPLY_CNT = "likereplycnt"
    val DYNAMICLINK = "dynamiclink"
    val DYNAMICLINK_SHOPSKU = "dynamiclink_shopsku"
    val DYNAMICLINK_BLOGID = "dynamiclink_blogid"
    val SUBSCRIPTIONTYPE = "subscriptiontype"
    val SUBSCRIPTION_ONCE = "subscription_once"

    /**
     * These three entries back Boolean properties whose getters default to true, not false.
     */
    val KOCHAVA_SUB_CANCEL = "kochava_sub_cancel"
    val KOCHAVA_SUB_PAID = "kochava_sub_paid"
    val KOCHAVA_FREE_TRIAL = "kochava_sub_freetrial"

    val WEIGHTUNITATTEMPT = "weightunitattempt"
    val SYSTEM_LANGUAGE = "system_lang"

    val WORKOUATTEMPT = "WorkoutAttempt"
    val FOODATTEMPTONUPGRADE = "FoodAttemptOnUpgrade"

    val ISPROMO = "PromoApply"
    val PROMOEXPIRYDATE = "ExpiryPromoDate"

    /**
     * The sync flags cover five workout groups at three levels, giving fifteen Boolean entries
     * that all read false until written.
     */
    val ISFULLBODYSYNCLEVEL1 = "isFullbodySyncLevel1"
    val ISFULLBODYSYNCLEVEL2 = "isFullbodySyncLevel2"
    val ISFULLBODYSYNCLEVEL3 = "isFullbodySyncLevel3"

    val ISCORESYNCLEVEL1 = "isCoreSyncLevel1"
    val ISCORESYNCLEVEL2 = "isCoreSyncLevel2"
    val ISCORESYNCLEVEL3 = "isCoreSyncLevel3"

    val ISLOWERBODYSYNCLEVEL1 = "isLowerbodySyncLevel1"
    val ISLOWERBODYSYNCLEVEL2 = "isLowerbodySyncLevel2"
    val ISLOWERBODYSYNCLEVEL3 = "isLowerbodySyncLevel3"

    /**
     * The entry text spells the group differently from the constant and property names. Stored
     * flags are found only under the text written here, so it must stay exactly as it is.
     */
    val ISUPPERBODYSYNCLEVEL1 = "isUpperbosySyncLevel1"
    val ISUPPERBODYSYNCLEVEL2 = "isUpperbosySyncLevel2"
    val ISUPPERBODYSYNCLEVEL3 = "isUpperbosySyncLevel3"

    val ISSQUATSYNCLEVEL1 = "isSquatSyncLevel1"
    val ISSQUATSYNCLEVEL2 = "isSquatSyncLevel2"
    val ISSQUATSYNCLEVEL3 = "isSquatSyncLevel3"

    /**
     * Each group and level has an hour key and a minute key, thirty entries in all. Every minute
     * entry's text ends in "minutes".
     */
    val FULLBODYLEVEL1HOUR = "fullBodyLevel1hour"
    val FULLBODYLEVEL1MINUTE = "fullBodyLevel1minutes"
    val FULLBODYLEVEL2HOUR = "fullBodyLevel2hour"
    val FULLBODYLEVEL2MINUTE = "fullBodyLevel2minutes"
    val FULLBODYLEVEL3HOUR = "fullBodyLevel3hour"
    val FULLBODYLEVEL3MINUTE = "fullBodyLevel3minutes"

    val CORELEVEL1HOUR = "coreLevel1hour"
    val CORELEVEL1MINUTE = "coreLevel1minutes"
    val CORELEVEL2HOUR = "coreLevel2hour"
    val CORELEVEL2MINUTE = "coreLevel2minutes"
    val CORELEVEL3HOUR = "coreLevel3hour"
    val CORELEVEL3MINUTE = "coreLevel3minutes"

    /**
     * The Squat, LowerBody and UpperBody keys start with a capital letter, unlike fullBody and
     * core. Because case is part of the entry name, it must be kept as written.
     */
    val SQUATLEVEL1HOUR = "SquatLevel1hour"
    val SQUATLEVEL1MINUTE = "SquatLevel1minutes"
    val SQUATLEVEL2HOUR = "SquatLevel2hour"
    val SQUATLEVEL2MINUTE = "SquatLevel2minutes"
    val SQUATLEVEL3HOUR = "SquatLevel3hour"
    val SQUATLEVEL3MINUTE = "SquatLevel3minutes"

    val LOWERBODYLEVEL1HOUR = "LowerBodyLevel1hour"
    val LOWERBODYLEVEL1MINUTE = "LowerBodyLevel1minutes"
    val LOWERBODYLEVEL2HOUR = "LowerBodyLevel2hour"
    val LOWERBODYLEVEL2MINUTE = "LowerBodyLevel2minutes"
    val LOWERBODYLEVEL3HOUR = "LowerBodyLevel3hour"
    val LOWERBODYLEVEL3MINUTE = "LowerBodyLevel3minutes"

    val UPPERBODYLEVEL1HOUR = "UpperBodyLevel1hour"
    val UPPERBODYLEVEL1MINUTE = "UpperBodyLevel1minutes"
    val UPPERBODYLEVEL2HOUR = "UpperBodyLevel2hour"
    val UPPERBODYLEVEL2MINUTE = "UpperBodyLevel2minutes"
    val UPPERBODYLEVEL3HOUR = "UpperBodyLevel3hour"
    val UPPERBODYLEVEL3MINUTE = "UpperBodyLevel3minutes"


    /**
     * Opened once with MODE_PRIVATE under the name in PREF_CATEGORY. Every property below goes
     * through this single object.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREF_CATEGORY, Context.MODE_PRIVATE)

    /**
     * Every property below follows this shape: the getter returns the stored value, or the default
     * given in it when the entry is absent, and the setter writes one entry with apply(). apply()
     * updates memory at once and saves to disk in the background, so a read straight after a write
     * returns the new value even before it reaches disk.
     */
    var isFullBodySyncLevel1: Boolean
        get() = prefs.getBoolean(ISFULLBODYSYNCLEVEL1, false)
        set(intentData) = prefs.edit().putBoolean(ISFULLBODYSYNCLEVEL1, intentData).apply()

    var isFullBodySyncLevel2: Boolean
        get() = prefs.getBoolean(ISFULLBODYSYNCLEVEL2, false)
        set(intentData) = prefs.edit().putBoolean(ISFULLBODYSYNCLEVEL2, intentData).apply()

    var isFullBodySyncLevel3: Boolean
        get() = prefs.getBoolean(ISFULLBODYSYNCLEVEL3, false)
        set(intentData) = prefs.edit().putBoolean(ISFULLBODYSYNCLEVEL3, intentData).apply()

    var isCoreSyncLevel1: Boolean
        get() = prefs.getBoolean(ISCORESYNCLEVEL1, false)
        set(intentData) = prefs.edit().putBoolean(ISCORESYNCLEVEL1, intentData).apply()

    var isCoreSyncLevel2: Boolean
        get() = prefs.getBoolean(ISCORESYNCLEVEL2, false)
        set(intentData) = prefs.edit().putBoolean(ISCORESYNCLEVEL2, intentData).apply()

    var isCoreSyncLevel3: Boolean
        get() = prefs.getBoolean(ISCORESYNCLEVEL3, false)
        set(intentData) = prefs.edit().putBoolean(ISCORESYNCLEVEL3, intentData).apply()

    var isLowerBodySyncLevel1: Boolean
        get() = prefs.getBoolean(ISLOWERBODYSYNCLEVEL1, false)
        set(intentData) = prefs.edit().putBoolean(ISLOWERBODYSYNCLEVEL1, intentData).apply()

    var isLowerBodySyncLevel2: Boolean
        get() = prefs.getBoolean(ISLOWERBODYSYNCLEVEL2, false)
        set(intentData) = prefs.edit().putBoolean(ISLOWERBODYSYNCLEVEL2, intentData).apply()

    var isLowerBodySyncLevel3: Boolean
        get() = prefs.getBoolean(ISLOWERBODYSYNCLEVEL3, false)
        set(intentData) = prefs.edit().putBoolean(ISLOWERBODYSYNCLEVEL3, intentData).apply()

    var isUpperBodySyncLevel1: Boolean
        get() = prefs.getBoolean(ISUPPERBODYSYNCLEVEL1, false)
        set(intentData) = prefs.edit().putBoolean(ISUPPERBODYSYNCLEVEL1, intentData).apply()

    var isUpperBodySyncLevel2: Boolean
        get() = prefs.getBoolean(ISUPPERBODYSYNCLEVEL2, false)
        set(intentData) = prefs.edit().putBoolean(ISUPPERBODYSYNCLEVEL2, intentData).apply()

    var isUpperBodySyncLevel3: Boolean
        get() = prefs.getBoolean(ISUPPERBODYSYNCLEVEL3, false)
        set(intentData) = prefs.edit().putBoolean(ISUPPERBODYSYNCLEVEL3, intentData).apply()

    var isSquatSyncLevel1: Boolean
        get() = prefs.getBoolean(ISSQUATSYNCLEVEL1, false)
        set(intentData) = prefs.edit().putBoolean(ISSQUATSYNCLEVEL1, intentData).apply()

    var isSquatSyncLevel2: Boolean
        get() = prefs.getBoolean(ISSQUATSYNCLEVEL2, false)
        set(intentData) = prefs.edit().putBoolean(ISSQUATSYNCLEVEL2, intentData).apply()

    var isSquatSyncLevel3: Boolean
        get() = prefs.getBoolean(ISSQUATSYNCLEVEL3, false)
        set(intentData) = prefs.edit().putBoolean(ISSQUATSYNCLEVEL3, intentData).apply()

    var category: Boolean
        get() = prefs.getBoolean(CATEGORY, false)
        set(intentData) = prefs.edit().putBoolean(CATEGORY, intentData).apply()

    /**
     * Defaults to true, so it reads true on a fresh install; it returns false only after false has
     * been written.
     */
    var autostartcheck: Boolean
        get() = prefs.getBoolean(AUTOSTARTCHECK, true)
        set(intentData) = prefs.edit().putBoolean(AUTOSTARTCHECK, intentData).apply()

    /**
     * There is no range check: any Int passed to the setter is stored and returned as given.
     */
    var tipnotification: Int//0-off 1-DAILY 2-INTERVAL
        get() = prefs.getInt(TIPNOTIFICATION, 0)
        set(intentData) = prefs.edit().putInt(TIPNOTIFICATION, intentData).apply()

    /**
     * Both tip fields default to 0, so an unset tip time reads as hour 0, minute 0. Values outside
     * a clock's range are stored without complaint.
     */
    var tiphour: Int
        get() = prefs.getInt(TIPHOUR, 0)
        set(intentData) = prefs.edit().putInt(TIPHOUR, intentData).apply()

    var tipminute: Int
        get() = prefs.getInt(TIPMINUTE, 0)
        set(intentData) = prefs.edit().putInt(TIPMINUTE, intentData).apply()

    var notification: Int//0-off 1-DAILY 2-INTERVAL
        get() = prefs.getInt(NOTIFICATION, 0)
        set(intentData) = prefs.edit().putInt(NOTIFICATION, intentData).apply()

    /**
     * Kept apart from tiphour and tipminute; writing one pair never changes the other.
     */
    var hour: Int
        get() = prefs.getInt(HOUR, 0)
        set(intentData) = prefs.edit().putInt(HOUR, intentData).apply()

    var minute: Int
        get() = prefs.getInt(MINUTE, 0)
        set(intentData) = prefs.edit().putInt(MINUTE, intentData).apply()

    /**
     * With a non-null default, getString returns "Any" for a missing entry, so the !! holds for
     * any entry written through this class. It would throw ClassCastException, not a null error,
     * if the entry held another type.
     */
    var dietType: String
        get() = prefs.getString(DIETTYPE, "Any")!!
        set(diettype) = prefs.edit().putString(DIETTYPE, diettype).apply()

    var diet: String
        get() = prefs.getString(DIET, "Any")!!
        set(diet) = prefs.edit().putString(DIET, diet).apply()

    var prepareTime: String
        get() = prefs.getString(PREPARATION_TIME, "Any")!!
        set(preparationtime) = prefs.edit().putString(PREPARATION_TIME, preparationtime).apply()

    var calories: String
        get() = prefs.getString(CALORIES, "Any")!!
        set(calories) = prefs.edit().putString(CALORIES, calories).apply()

    /**
     * The favourite filters read "Any" until written, just like the general filters, but from
     * their own entries.
     */
    var favDietType: String
        get() = prefs.getString(FAVDIETTYPE, "Any")!!
        set(favdiettype) = prefs.edit().putString(FAVDIETTYPE, favdiettype).apply()

    var favDiet: String
        get() = prefs.getString(FAVDIET, "Any")!!
        set(favdiet) = prefs.edit().putString(FAVDIET, favdiet).apply()

    var favPrepareTime: String
        get() = prefs.getString(FAVPREPARATION_TIME, "Any")!!
        set(favpreparationtime) = prefs.edit().putString(FAVPREPARATION_TIME, favpreparationtime).apply()

    var favCalories: String
        get() = prefs.getString(FAVCALORIES, "Any")!!
        set(favcalories) = prefs.edit().putString(FAVCALORIES, favcalories).apply()


    var isLoggedIn: Boolean
        get() = prefs.getBoolean(isUserLoggedIn, false)
        set(isLoggedin) = prefs.edit().putBoolean(isUserLoggedIn, isLoggedin).apply()

    /**
     * Both meal plan fields fall back to "Any" when absent, like the diet filters.
     */
    var dietTypeMealPlan: String
        get() = prefs.getString(DIETTYPEMEALPLAN, "Any")!!
        set(favdiettype) = prefs.edit().putString(DIETTYPEMEALPLAN, favdiettype).apply()

    var fitnessGoalMealPlan: String
        get() = prefs.getString(FITNESSGOALMEALPLAN, "Any")!!
        set(favdiettype) = prefs.edit().putString(FITNESSGOALMEALPLAN, favdiettype).apply()

    /**
     * Stored as an Int and read as 0 until first written.
     */
    var date: Int
        get() = prefs.getInt(SELECTED_DATE, 0)
        set(intentData) = prefs.edit().putInt(SELECTED_DATE, intentData).apply()

    var stripeCustomerId: String
        get() = prefs.getString(STRIPECUSTOMERID, "")!!
        set(stripeCustomerId) = prefs.edit().putString(STRIPECUSTOMERID, stripeCustomerId).apply()

    var weightType: String
        get() = prefs.getString(WEIGHTTYPE, "")!!
        set(weightType) = prefs.edit().putString(WEIGHTTYPE, weightType).apply()

    var weight: String
        get() = prefs.getString(WEIGHT, "")!!
        set(weight) = prefs.edit().putString(WEIGHT, weight).apply()

    var height: String
        get() = prefs.getString(HEIGHT, "")!!
        set(height) = prefs.edit().putString(HEIGHT, height).apply()

    var weightUnitAttempt : Boolean
        get() = prefs.getBoolean(WEIGHTUNITATTEMPT, false)
        set(intentData) = prefs.edit().putBoolean(WEIGHTUNITATTEMPT, intentData).apply()

    var foodAttempt : Boolean
        get() = prefs.getBoolean(FOODATTEMPT, false)
        set(intentData) = prefs.edit().putBoolean(FOODATTEMPT, intentData).apply()

    /**
     * Defaults to true, so a device with nothing stored reads as purchased until false is written.
     */
    var purchase : Boolean
        get() = prefs.getBoolean(APP_PURCHASED, true)
        set(intentData) = prefs.edit().putBoolean(APP_PURCHASED, intentData).apply()

    /**
     * Defaults to false, unlike purchase; on a fresh install purchase reads true while this reads
     * false.
     */
    var free_to_trial : Boolean
        get() = prefs.getBoolean(FREE_TO_TRIAL, false)
        set(intentData) = prefs.edit().putBoolean(FREE_TO_TRIAL, intentData).apply()

    /**
     * Reads "Return" until written, not an empty string. Tests against the value must compare the
     * exact text.
     */
    var customer_staus : String
        get() = prefs.getString(CUST_STATUS,"Return")!!
        set(intentData)  = prefs.edit().putString(CUST_STATUS,intentData).apply()



    var inAppType: String
        get() = prefs.getString(INAPPTYPE, "")!!
        set(inapptype) = prefs.edit().putString(INAPPTYPE, inapptype).apply()

    /**
     * Defaults to false while purchase defaults to true, so before either is written the two can
     * disagree.
     */
    var web_purchase : Boolean
        get() = prefs.getBoolean(WEB_PURCHASED, false)
        set(intentData) = prefs.edit().putBoolean(WEB_PURCHASED, intentData).apply()

    /**
     * The web purchase status, date, link and id fields below all read "" when absent. Each is
     * written on its own, so a reader between two writes can see some updated and others not.
     */
    var web_purchase_sub_status: String
        get() = prefs.getString(WEB_PURCHASED_SUBSCRIPTION_STATUS, "")!!
        set(inapptype) = prefs.edit().putString(WEB_PURCHASED_SUBSCRIPTION_STATUS, inapptype).apply()

    var web_purchase_payment_status: String
        get() = prefs.getString(WEB_PURCHASED_PAYMENT_STATUS, "")!!
        set(inapptype) = prefs.edit().putString(WEB_PURCHASED_PAYMENT_STATUS, inapptype).apply()

    var web_purchase_payment_end_date: String
        get() = prefs.getString(WEB_PURCHASED_END_DATE, "")!!
        set(inapptype) = prefs.edit().putString(WEB_PURCHASED_END_DATE, inapptype).apply()

    var web_purchase_link : String
        get() = prefs.getString(WEB_PURCHASED_LINK,"")!!
        set(intentData)  = prefs.edit().putString(WEB_PURCHASED_LINK,intentData).apply()

    var web_purchase_SubId : String
        get() = prefs.getString(WEB_PURCHASED_SUBSCRIPTIONID,"")!!
        set(intentData)  = prefs.edit().putString(WEB_PURCHASED_SUBSCRIPTIONID,intentData).apply()

    /**
     * Reads "" when no id has been stored.
     */
    var userId : String
        get() = prefs.getString(USERID,"")!!
        set(intentData)  = prefs.edit().putString(USERID,intentData).apply()

    var profileImageUrl : String
        get() = prefs.getString(PROFILEIMAGEURL,"")!!
        set(intentData)  = prefs.edit().putString(PROFILEIMAGEURL,intentData).apply()


    var email : String
        get() = prefs.getString(EMAIL,"")!!
        set(intentData)  = prefs.edit().putString(EMAIL,intentData).apply()

    var password : String
        get() = prefs.getString(PASSWORD,"")!!
        set(intentData)  = prefs.edit().putString(PASSWORD,intentData).apply()

    /**
     * The key for this field is a var, as noted for the diet keys, so the entry it uses can be
     * redirected on one instance.
     */
    var username : String
        get() = prefs.getString(USERNAME,"")!!
        set(intentData)  = prefs.edit().putString(USERNAME,intentData).apply()

    /**
     * Defaults to "All". Its entry "category" is distinct from the Boolean "Category" entry read
     * by the category property.
     */
    var postCategory : String
        get() = prefs.getString(POSTCATEGORY,"All")!!
        set(intentData)  = prefs.edit().putString(POSTCATEGORY,intentData).apply()

    /**
     * Held as a String with default "NO" rather than as a Boolean, so only exact text matches tell
     * its states apart.
     */
    var ISUserNmEnterForCommunity : String
        get() = prefs.getString(ISUnameEnterForCommunity,"NO")!!
        set(intentData)  = prefs.edit().putString(ISUnameEnterForCommunity,intentData).apply()

    var bMILevel: String
        get() = prefs.getString(BMILEVEL, "")!!
        set(bmilevel) = prefs.edit().putString(BMILEVEL, bmilevel).apply()

    /**
     * The setter accepts any Int; only the default of 0 is fixed here.
     */
    var rateDialog: Int //0-never appeared 1-apppeared
        get() = prefs.getInt(RATERDIALOG, 0)
        set(intentData) = prefs.edit().putInt(RATERDIALOG, intentData).apply()
    /**
     * Defaults to true, so it reads true until false is stored.
     */
    var remindlater : Boolean
        get() = prefs.getBoolean(REMINDMELATER,true)
        set(intentData)  = prefs.edit().putBoolean(REMINDMELATER,intentData).apply()

    /**
     * Holds one running number. Raising it takes a read, then a write with the new total, as two
     * separate calls.
     */
    var likeReplyCnt: Int //like or reply count
        get() = prefs.getInt(LIKE_REPLY_CNT, 0)
        set(intentData) = prefs.edit().putInt(LIKE_REPLY_CNT, intentData).apply()

    /**
     * The link, shop sku and blog id are three independent entries. Writing "" to one leaves the
     * other two as they were.
     */
    var dynamicLink : String
    get() = prefs.getString(DYNAMICLINK,"")!!
    set(intentData)= prefs.edit().putString(DYNAMICLINK,intentData).apply()

    var dynamicLinkShopSku : String
        get() = prefs.getString(DYNAMICLINK_SHOPSKU,"")!!
        set(intentData)= prefs.edit().putString(DYNAMICLINK_SHOPSKU,intentData).apply()

    var dynamicLinkBlogId : String
        get() = prefs.getString(DYNAMICLINK_BLOGID,"")!!
        set(intentData)= prefs.edit().putString(DYNAMICLINK_BLOGID,intentData).apply()


    var subscriptiontype: String
        get() = prefs.getString(SUBSCRIPTIONTYPE, "")!!
        set(intentData) = prefs.edit().putString(SUBSCRIPTIONTYPE, intentData).apply()

    var subscriptionOnce : Boolean
        get() = prefs.getBoolean(SUBSCRIPTION_ONCE,false)
        set(intentData) = prefs.edit().putBoolean(SUBSCRIPTION_ONCE,intentData).apply()

    /**
     * Defaults to true, so the first read on a fresh install is true; it reads false only once
     * false has been written.
     */
    var first_open : Boolean
        get() = prefs.getBoolean(FIRST_OPEN,true)
        set(intentData) = prefs.edit().putBoolean(FIRST_OPEN,intentData).apply()


    /**
     * Like the other two flags that follow, it reads true until false is written.
     */
    var kochava_sub_freetrial : Boolean
        get() = prefs.getBoolean(KOCHAVA_FREE_TRIAL,true)
        set(intentData) = prefs.edit().putBoolean(KOCHAVA_FREE_TRIAL,intentData).apply()

    var kochava_sub_paid : Boolean
        get() = prefs.getBoolean(KOCHAVA_SUB_PAID,true)
        set(intentData) = prefs.edit().putBoolean(KOCHAVA_SUB_PAID,intentData).apply()

    var kochava_sub_cancel : Boolean
        get() = prefs.getBoolean(KOCHAVA_SUB_CANCEL,true)
        set(intentData) = prefs.edit().putBoolean(KOCHAVA_SUB_CANCEL,intentData).apply()

    /**
     * isPromo and promoExpiryDate are written separately. A read between the two writes can see
     * one changed and not the other.
     */
    var isPromo : Boolean
        get() = prefs.getBoolean(ISPROMO,false)
        set(intentData) = prefs.edit().putBoolean(ISPROMO,intentData).apply()


    /**
     * Read as 0L when never stored; any Long is accepted.
     */
    var promoExpiryDate : Long
        get() = prefs.getLong(PROMOEXPIRYDATE,0L)
        set(intentData) = prefs.edit().putLong(PROMOEXPIRYDATE,intentData).apply()

    var sysLang: String
        get() = prefs.getString(SYSTEM_LANGUAGE, "")!!
        set(intentData) = prefs.edit().putString(SYSTEM_LANGUAGE, intentData).apply()

    /**
     * Each hour and its minute are separate entries. A time such as 7:30 needs fullBodyLevel1hour
     * = 7 and then fullBodyLevel1minute = 30, two apply() calls. An unset pair reads 0 and 0.
     */
    var fullBodyLevel1hour : Int
        get() = prefs.getInt(FULLBODYLEVEL1HOUR,0)
        set(intentData) = prefs.edit().putInt(FULLBODYLEVEL1HOUR,intentData).apply()

    var fullBodyLevel1minute : Int
        get() = prefs.getInt(FULLBODYLEVEL1MINUTE,0)
        set(intentData) = prefs.edit().putInt(FULLBODYLEVEL1MINUTE,intentData).apply()

    var fullBodyLevel2hour : Int
        get() = prefs.getInt(FULLBODYLEVEL2HOUR,0)
        set(intentData) = prefs.edit().putInt(FULLBODYLEVEL2HOUR,intentData).apply()

    var fullBodyLevel2minute : Int
        get() = prefs.getInt(FULLBODYLEVEL2MINUTE,0)
        set(intentData) = prefs.edit().putInt(FULLBODYLEVEL2MINUTE,intentData).apply()

    var fullBodyLevel3hour : Int
        get() = prefs.getInt(FULLBODYLEVEL3HOUR,0)
        set(intentData) = prefs.edit().putInt(FULLBODYLEVEL3HOUR,intentData).apply()

    var fullBodyLevel3minute : Int
        get() = prefs.getInt(FULLBODYLEVEL3MINUTE,0)
        set(intentData) = prefs.edit().putInt(FULLBODYLEVEL3MINUTE,intentData).apply()

    /**
     * The core level times follow the same hour and minute pairing, each reading 0 until written.
     */
    var coreLevel1hour : Int
        get() = prefs.getInt(CORELEVEL1HOUR,0)
        set(intentData) = prefs.edit().putInt(CORELEVEL1HOUR,intentData).apply()

    var coreLevel1minute : Int
        get() = prefs.getInt(CORELEVEL1MINUTE,0)
        set(intentData) = prefs.edit().putInt(CORELEVEL1MINUTE,intentData).apply()

    var coreLevel2hour : Int
        get() = prefs.getInt(CORELEVEL2HOUR,0)
        set(intentData) = prefs.edit().putInt(CORELEVEL2HOUR,intentData).apply()

    var coreLevel2minute : Int
        get() = prefs.getInt(CORELEVEL2MINUTE,0)
        set(intentData) = prefs.edit().putInt(CORELEVEL2MINUTE,intentData).apply()

    var coreLevel3hour : Int
        get() = prefs.getInt(CORELEVEL3HOUR,0)
        set(intentData) = prefs.edit().putInt(CORELEVEL3HOUR,intentData).apply()

    var coreLevel3minute : Int
        get() = prefs.getInt(CORELEVEL3MINUTE,0)
        set(intentData) = prefs.edit().putInt(CORELEVEL3MINUTE,intentData).apply()


    /**
     * The squat level times use the capitalised Squat key texts; the pairing and the default of 0
     * match the groups above.
     */
    var squatLevel1hour : Int
        get() = prefs.getInt(SQUATLEVEL1HOUR,0)
        set(intentData) = prefs.edit().putInt(SQUATLEVEL1HOUR,intentData).apply()

    var squatLevel1minute : Int
        get() = prefs.getInt(SQUATLEVEL1MINUTE,0)
        set(intentData) = prefs.edit().putInt(SQUATLEVEL1MINUTE,intentData).apply()

    var squatLevel2hour : Int
        get() = prefs.getInt(SQUATLEVEL2HOUR,0)
        set(intentData) = prefs.edit().putInt(SQUATLEVEL2HOUR,intentData).apply()



    var squatLevel2minute : Int
        get() = prefs.getInt(SQUATLEVEL2MINUTE,0)
        set(intentData) = prefs.edit().putInt(SQUATLEVEL2MINUTE,intentData).apply()

    var squatLevel3hour : Int
        get() = prefs.getInt(SQUATLEVEL3HOUR,0)
        set(intentData) = prefs.edit().putInt(SQUATLEVEL3HOUR,intentData).apply()

    var squatLevel3minute : Int
        get() = prefs.getInt(SQUATLEVEL3MINUTE,0)
        set(intentData) = prefs.edit().putInt(SQUATLEVEL3MINUTE,intentData).apply()


    /**
     * The lower body pairs use the capitalised LowerBody key texts, with the same default of 0.
     */
    var lowerBodyLevel1hour : Int
        get() = prefs.getInt(LOWERBODYLEVEL1HOUR,0)
        set(intentData) = prefs.edit().putInt(LOWERBODYLEVEL1HOUR,intentData).apply()

    var lowerBodyLevel1minute : Int
        get() = prefs.getInt(LOWERBODYLEVEL1MINUTE,0)
        set(intentData) = prefs.edit().putInt(LOWERBODYLEVEL1MINUTE,intentData).apply()

    var lowerBodyLevel2hour : Int
        get() = prefs.getInt(LOWERBODYLEVEL2HOUR,0)
        set(intentData) = prefs.edit().putInt(LOWERBODYLEVEL2HOUR,intentData).apply()



    var lowerBodyLevel2minute : Int
        get() = prefs.getInt(LOWERBODYLEVEL2MINUTE,0)
        set(intentData) = prefs.edit().putInt(LOWERBODYLEVEL2MINUTE,intentData).apply()

    var lowerBodyLevel3hour : Int
        get() = prefs.getInt(LOWERBODYLEVEL3HOUR,0)
        set(intentData) = prefs.edit().putInt(LOWERBODYLEVEL3HOUR,intentData).apply()

    var lowerBodyLevel3minute : Int
        get() = prefs.getInt(LOWERBODYLEVEL3MINUTE,0)
        set(intentData) = prefs.edit().putInt(LOWERBODYLEVEL3MINUTE,intentData).apply()


    /**
     * The upper body times use "UpperBody" in their key texts, unlike the sync flags' entry texts.
     * Flags and times for this group are therefore stored under differently spelled names.
     */
    var upperBodyLevel1hour : Int
        get() = prefs.getInt(UPPERBODYLEVEL1HOUR,0)
        set(intentData) = prefs.edit().putInt(UPPERBODYLEVEL1HOUR,intentData).apply()

    var upperBodyLevel1minute : Int
        get() = prefs.getInt(UPPERBODYLEVEL1MINUTE,0)
        set(intentData) = prefs.edit().putInt(UPPERBODYLEVEL1MINUTE,intentData).apply()

    var upperBodyLevel2hour : Int
        get() = prefs.getInt(UPPERBODYLEVEL2HOUR,0)
        set(intentData) = prefs.edit().putInt(UPPERBODYLEVEL2HOUR,intentData).apply()

    var upperBodyLevel2minute : Int
        get() = prefs.getInt(UPPERBODYLEVEL2MINUTE,0)
        set(intentData) = prefs.edit().putInt(UPPERBODYLEVEL2MINUTE,intentData).apply()

    var upperBodyLevel3hour : Int
        get() = prefs.getInt(UPPERBODYLEVEL3HOUR,0)
        set(intentData) = prefs.edit().putInt(UPPERBODYLEVEL3HOUR,intentData).apply()

    var upperBodyLevel3minute : Int
        get() = prefs.getInt(UPPERBODYLEVEL3MINUTE,0)
        set(intentData) = prefs.edit().putInt(UPPERBODYLEVEL3MINUTE,intentData).apply()

    /**
     * Reads the entry "WorkoutAttempt" through the constant WORKOUATTEMPT. The constant's name
     * differs from its text, and the text is what is stored.
     */
    var workoutAttempt : Boolean
        get() = prefs.getBoolean(WORKOUATTEMPT,false)
        set(intentData) = prefs.edit().putBoolean(WORKOUATTEMPT,intentData).apply()

    /**
     * Separate from foodAttempt; writing one does not change the other.
     */
    var foodAttemptOnUpgrade : Boolean
        get() = prefs.getBoolean(FOODATTEMPTONUPGRADE,false)
        set(intentData) = prefs.edit().putBoolean(FOODATTEMPTONUPGRADE,intentData).apply()


    /**
     * Backed by the CJEVENTID entry, although the property has another name, and reads "" when
     * absent.
     */
    var cjStringId: String
        get() = prefs.getString(CJEVENTID, "")!!
        set(intentData) = prefs.edit().putString(CJEVENTID, intentData).apply()

    /**
     * Reads "" until a token has been stored.
     */
    var fcmToken: String
        get() = prefs.getString(FCMTOKEN, "")!!
        set(intentData) = prefs.edit().putString(FCMTOKEN, intentData).apply()

}
