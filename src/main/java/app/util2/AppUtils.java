/*
 * Static helpers used across the app for age checks, phone validation, bitmap scaling and circular
 * cropping, PNG, JPEG and Base64 conversion, metric and imperial unit conversion, and formatting
 * of timestamps given in seconds. A second group reads and writes the local SQLite tables through
 * DatabaseManager and IHealthDatabaseHelper: blood-pressure results, reminders, tokens, family and
 * friend rows, and the care and chat JSON stored inside each result row. Static methods take a
 * Context argument. Instance methods share the Context captured by the first getInstance call.
 * Images live under photoDir on external storage, fall back to a default avatar when they cannot
 * be loaded, and can be cached in the application's SoftReference map.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import log.Logger2;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.database2.DatabaseManager;
import app.database2.IHealthDatabaseHelper;
import app.model3.BpReading;
import app.model3.BpRecord;
import app.model3.CareRecord;
import app.model3.ChatRecord;
import app.model3.FamilyMember;
import app.model3.FriendInfo;
import app.model3.WeekSummary;
import app.model3.UserToken;
import app.utils.BitmapUtils;
import app.utils.DrawableUtils;

public class AppUtils {
  /**
   * Created lazily by getInstance and never replaced, so the instance keeps whichever context was
   * passed first; later getInstance arguments are ignored.
   */
  private static AppUtils instance;
  /**
   * Context read by every instance method for database and preference access.
   */
  private Context context;
  private static String logTag = "Method";

  /**
   * Computed once when the class loads, from the external storage root. getAppDir creates the
   * directory on demand, and the image load, save and download helpers join file names to it with
   * a slash.
   */
  public final static String photoDir =
          Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "iHealthAiJiaKang";

  //Webview截屏方式
  public static String modeOne = "1";
  /**
   * captureWebView compares its mode argument with these values using equals: "1" selects the full
   * WebView capture and "2" the view drawing cache.
   */
  public static String modeTwo = "2";

  /**
   * Public as well, so instances bound to a different context can be built alongside the shared
   * one.
   */
  public AppUtils(Context context) {
    this.context = context;
  }

  /**
   * Returns the shared instance, building it from the given context only on the first call.
   */
  public static AppUtils getInstance(Context context) {
    if (instance == null) {
      instance = new AppUtils(context);
    }
    return instance;
  }

  /** 计算年龄的方法. */
  public static boolean isUnderFourteen(Calendar birthday, Calendar calendar) {
    // Compares the birthday's year minus 14 with the other calendar's year, then the months, then
    // the days. The result is true when the shifted year is greater. When the years are equal, it
    // is true if the birthday month is later, or if the months are the same and the birthday day
    // is on or after the calendar day. Every other case is false. For example, with the shifted
    // year equal and the same month, birthday day 10 against calendar day 10 gives true, and
    // against day 11 gives false.
    if (birthday.get(Calendar.YEAR) - 14 > calendar.get(Calendar.YEAR)) {
      return true;
    } else if (birthday.get(Calendar.YEAR) - 14 == calendar.get(Calendar.YEAR)) {
      if (birthday.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
        return true;
      } else if (birthday.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
        if (birthday.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)) {
          return false;
        } else {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }

  }

  /**
   * Scales each axis separately, so the aspect ratio follows the requested size. A 200x100 source
   * with newWidth 100 and newHeight 100 gives sx 0.5 and sy 1.0. The source is recycled afterwards
   * unless the same object came back, so callers must treat bmp as consumed.
   */
  public static Bitmap scaleBitmap(Bitmap bmp, int newWidth, int newHeight) {
    // 取得图片大小
    int width = bmp.getWidth();
    int height = bmp.getHeight();
    // 定义缩放的尺寸
    float sx = (float) newWidth / width;
    float sy = (float) newHeight / height;
    // 定义预转换的矩阵
    Matrix matrix = new Matrix();
    // 按照参数缩放图像大小
    matrix.postScale(sx, sy);
    // 创建新的图像
    Bitmap result =
            Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    // createBitmap can return the source itself when the matrix leaves it unchanged. Comparing the
    // toString forms, which carry the identity hash, stops that shared object from being recycled.
    if (!result.toString().equals(bmp.toString())) {
      bmp.recycle();
    }
    Logger2.info(logTag, "newbmp.width = " + result.getWidth());

    return result;
  }

  /**
   * 判断手机号码合法性.
   */
  public static boolean isValidPhone(String phone) {

    // Pattern.matches requires the whole string to match. The pattern allows an optional plus sign
    // with digits, then 1, then a digit from 3 to 9, then nine more digits, so the local number is
    // exactly 11 digits.
    String regExp = "(\\+\\d+)?1[3456789]\\d{9}$";
    return Pattern.matches(regExp, phone);
  }

  /**
   * records-others
   */
  public static ArrayList<CareRecord> removeCommon(
          ArrayList<CareRecord> records, ArrayList<CareRecord> others) {

    // Edits records in place and returns the same list. Entries match on sponsor id and measure
    // timestamp.
    int size = records.size();
    // On a match, the current element is removed and i steps back, so the element that slid into
    // slot i is checked next; size follows the shrinking list. Each record is dropped at most
    // once, on its first match. For example, with records A, B and C where B matches, i returns to
    // 1 after the removal and C is then checked at index 1. The others list is not changed.
    for (int i = 0; i < size; i++) {
      CareRecord record = records.get(i);
      for (int j = 0; j < others.size(); j++) {
        CareRecord other = others.get(j);
        if (record.getSponsorId() == other.getSponsorId()
                && record.getMeasureTs() == other.getMeasureTs()) {
          records.remove(i);
          size--;
          i--;
          break;
        }
      }
    }

    return records;
  }

  private static final int[] tipResIds = {R.string.spring_tips01, R.string.spring_tips02,
          R.string.spring_tips03, R.string.spring_tips04, R.string.spring_tips05,
          R.string.spring_tips06, R.string.spring_tips07, R.string.spring_tips08,
          R.string.spring_tips09, R.string.spring_tips10, R.string.autumn_tips01,
          R.string.autumn_tips02};


  /**
   * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
   * outHeight. The second pass decodes the pixels using an inSampleSize derived from those bounds.
   */
  public static Bitmap decodeSampledBitmap(String pathName) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(pathName, options);
    options.inJustDecodeBounds = false;
    int w = options.outWidth;
    int h = options.outHeight;
    int size = 1;
    // Landscape images are reduced by their width against 480 and portrait images by their height
    // against 800, with the ratio truncated. A 1920x1080 file gets size 4 and a 1080x1920 file
    // gets 2. A square image, or one within the bounds, keeps 1. The decoder rounds a size that is
    // not a power of two down to one.
    if (w > h && w > 480f) {
      size = (int) (w / 480f);
    } else if (w < h && h > 800f) {
      size = (int) (h / 800f);
    }
    if (size <= 0)
      size = 1;
    options.inSampleSize = size;
    // RGB_565 stores two bytes per pixel and has no alpha, half the memory of ARGB_8888.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    // Returns null when the file is missing or cannot be decoded as an image.
    return BitmapFactory.decodeFile(pathName, options);
  }

  /**
   * The output is a square with the shorter side's length. The circle is drawn first as a mask,
   * and the source is then drawn with SRC_IN, so only pixels inside the circle remain. For a
   * 230x300 source, size is 230, the centre is 115,115 and the radius is 230*11/23 = 110, leaving
   * a thin transparent ring. The source is drawn from its top-left corner, so the extra 70 bottom
   * rows are cut off. The input bitmap is recycled.
   */
  public static Bitmap toCircleBitmap(Bitmap bitmap) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    int size = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight()
            : bitmap.getWidth();
    Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    canvas.drawCircle(size / 2, size / 2,
            size * 11 / 23, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, 0, 0, paint);
    if (!output.toString().equals(bitmap.toString())) {
      bitmap.recycle();
    }
    return output;
  }

  /**
   * Picks the table by comparing the id with the stored current user. The logged-in user's access
   * token is in TB_USERTOKEN; any other id is treated as a TB_FAMILY row keyed by FamilyUN.
   * Returns false when updateRecords reports failure. A null iHealthID throws on equals.
   */
  public static boolean updateToken(Context context, String iHealthID, String newToken) {
    DatabaseManager databaseManager = DatabaseManager.getInstance(context);

    //如果是当前登录用户
    if (iHealthID.equals(ShaPreferLogic.getCurrentUser(context))) {
      if (databaseManager.updateRecords("TB_USERTOKEN", "iHealthID = " + sqlText(iHealthID),
              "AccessToken = " + sqlText(newToken))) {
        Logger2.debug(logTag, "修改token1成功");
        return true;
      }
    } else {    //如果不是当前登录用户
      if (databaseManager.updateRecords("TB_FAMILY", "FamilyUN = " + sqlText(iHealthID),
              "FamilyToken = " + sqlText(newToken))) {
        Logger2.debug(logTag, "修改token2成功");
        return true;
      }
    }
    return false;
  }

  /**
   * Wraps the value in single quotes and doubles any embedded quote, so ab'c becomes 'ab''c'.
   * String.valueOf turns null into the text null, which is then quoted as a string rather than
   * becoming SQL NULL.
   */
  private static String sqlText(String value) {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  /**
   * 向短信接收者发送短信.
   */
  public static void sendSms(Activity activity, String tel, String sms) {
    // The smsto scheme, together with the sms_body extra, opens a messaging app with the recipient
    // and text already filled in. startActivity throws ActivityNotFoundException when no app
    // handles the intent.
    Uri uri = Uri.parse("smsto:" + tel);
    Intent it = new Intent(Intent.ACTION_VIEW, uri);
    it.putExtra("sms_body", sms);
    activity.startActivity(it);
  }

  /**
   * Creates the directory and any missing parents on first use. The mkdirs result is not checked,
   * so the returned File may not exist, for example when storage is unavailable.
   */
  public static File getAppDir() {
    File photoFileDir = new File(photoDir);
    if (!photoFileDir.exists()) {
      photoFileDir.mkdirs();
    }
    return photoFileDir;
  }

  /**
   * Reads the TB_SyncTime row for userId into a WeekSummary whose setters serve as slots. count
   * holds userID, totalDuration BPSyncTime, maxDuration CareTime, minDuration CommentTime,
   * totalCalories RemindTime, startTime AM8Time and endTime BPSyncTimeTop. If several rows match,
   * each pass of the loop overwrites item, so the last row wins.
   */
  public static WeekSummary getSyncTime(Context context, int userId) {

    WeekSummary item = new WeekSummary();
    DatabaseManager db = DatabaseManager.getInstance(context);
    Cursor cursor = db.queryTable("TB_SyncTime", null, "userID = " + userId);
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        item = new WeekSummary();
        item.setCount(cursor.getInt(cursor.getColumnIndex("userID")));
        item.setTotalDuration(cursor.getLong(cursor.getColumnIndex("BPSyncTime")));
        item.setMaxDuration(cursor.getLong(cursor.getColumnIndex("CareTime")));
        item.setMinDuration(cursor.getInt(cursor.getColumnIndex("CommentTime")));
        item.setTotalCalories(cursor.getLong(cursor.getColumnIndex("RemindTime")));
        item.setStartTime(cursor.getLong(cursor.getColumnIndex("AM8Time")));
        item.setEndTime(cursor.getLong(cursor.getColumnIndex("BPSyncTimeTop")));
        cursor.moveToNext();
      }
    } else {       //取TS表没有此用户数据--构建一条
      Logger2.debug("updata_add", "取TS表没有此用户数据--构建一条  userid = " + userId);

      // The placeholder row exists only in memory; nothing is inserted into TB_SyncTime.
      item = new WeekSummary();
      item.setCount(userId);
      item.setTotalDuration(0);
      item.setMaxDuration(0);
      item.setMinDuration(0);
      item.setTotalCalories(0);
      item.setStartTime(0);
      item.setEndTime(0);

    }
    if (cursor != null) {
      cursor.close();
    }
    return item;
  }

  /**
   * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 for an
   * unknown name, so the height stays 0 in that case.
   */
  public static int getStatusBarHeight(Context context) {
    int result = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Sums the measured height of each adapter row plus one divider per row, so n rows add n
   * dividers. measure(0, 0) passes unspecified specs, so each row reports its natural size
   * regardless of the list's width. Rows for which getView returns null are skipped, and an empty
   * adapter gives 0.
   */
  public static int getListViewHeight(ListView listView, BaseAdapter listAdapter) {

    int totalHeight = 0;
    int count = listAdapter.getCount();
    for (int i = 0; i < count; i++) {
      View listItem = listAdapter.getView(i, null, listView);
      if (listItem != null) {
        listItem.measure(0, 0); // 计算子项View 的宽高
        Logger2.debug(logTag, "dividerheight = " + listView.getDividerHeight());
        Logger2.debug(logTag, "i->>height = " + listItem.getMeasuredHeight());
        totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight(); // 统计所有子项的总高度
      }

    }
    return totalHeight;
  }

  /**
   * 判断触摸点是否落在输入框之外.
   */
  public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
    // Only an EditText is tested; any other view, or null, returns false. The edges use strict
    // comparisons, so a point exactly on a border counts as outside. The view's position in window
    // coordinates is compared with the event's getX and getY as given.
    if (view != null && view instanceof EditText) {
      int[] location = {0, 0};
      view.getLocationInWindow(location);
      int left = location[0];
      int top = location[1];
      int bottom = top + view.getHeight();
      int right = left + view.getWidth();
      return !(event.getX() > left && event.getX() < right
              && event.getY() > top && event.getY() < bottom);
    }
    return false;
  }

  /**
   * This and the following format helpers take seconds since the epoch, multiply by 1000 for Date,
   * and format in the device's default time zone. This one gives a zero-padded month and day,
   * Chinese unit characters, and a 24-hour clock.
   */
  public static String formatMonthDayMinute(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
    return sdf.format(date);
  }

  /**
   * Zero-padded month and day separated by a slash, with no year.
   */
  public static String formatMonthDay(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
    return sdf.format(date);
  }

  /**
   * Formats each field on its own and parses it back to an int to strip the leading zero, so 08
   * becomes 8. The hour uses hh, a 12-hour clock from 1 to 12 with no AM or PM marker, so both
   * 02:05 and 14:05 give 2点5分. getTimeSlotLabel splits this result on its single space to take
   * either the date half or the time half.
   */
  public static String formatMonthDayTime(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    String month = new SimpleDateFormat("MM", Locale.getDefault())
            .format(date);
    String day = new SimpleDateFormat("dd", Locale.getDefault()).format(date);
    String hour = new SimpleDateFormat("hh", Locale.getDefault())
            .format(date);
    String minute = new SimpleDateFormat("mm", Locale.getDefault())
            .format(date);
    return String.valueOf(Integer.parseInt(month)) + "月"
            + String.valueOf(Integer.parseInt(day)) + "日" + " "
            + String.valueOf(Integer.parseInt(hour)) + "点"
            + String.valueOf(Integer.parseInt(minute)) + "分";
  }

  /**
   * The preset fallback string is returned only if format throws. Otherwise the result is
   * yyyy-MM-dd in the default zone.
   */
  public static String formatDate(long times) {
    Date date = new Date(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    sdf.setTimeZone(TimeZone.getDefault());
    String date_str = "1964-01-01";
    try {
      date_str = sdf.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return date_str;
  }

  /**
   * 24-hour hours and minutes only.
   */
  public static String formatTime(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    return sdf.format(date);
  }

  /**
   * Parses dateStr with the fixed pattern yyyy-MM-dd HH:mm:ss, then formats it in the default
   * locale's style chosen by type. Type 1 gives a medium date, 2 a short time, 3 a medium date
   * with a short time, and 4 a long date with a short time. Any other value keeps the medium date
   * set before the switch. The context argument is not read. A parse failure, including a null
   * string, returns the empty string.
   */
  public static String formatDateStr(Context context, String dateStr, int type) {
    SimpleDateFormat simpleDateFormatnow = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    simpleDateFormatnow.setTimeZone(TimeZone.getDefault());
    SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
            .getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
    switch (type) {
      case 4:
        simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
                .getDateTimeInstance(SimpleDateFormat.LONG,
                        SimpleDateFormat.SHORT, Locale.getDefault());
        break;
      case 2:
        simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
                .getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault());
        break;
      case 1:
        simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
                .getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
        break;
      case 3:
        simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
                .getDateTimeInstance(SimpleDateFormat.MEDIUM,
                        SimpleDateFormat.SHORT, Locale.getDefault());
        break;
      default:
        break;
    }
    Date newDate = new Date();
    String date = "";
    try {
      date = simpleDateFormat.format(simpleDateFormatnow.parse(dateStr));
    } catch (Exception e) {
      Logger2.error("aa", "getDefaultTimerStr Exception ");
      e.printStackTrace();
    }
    return date;
  }

  /**
   * yyyy/MM/dd in the default locale and zone.
   */
  public static String formatSlashDate(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    return sdf.format(date);
  }

  /**
   * Year, month and day, each zero-padded and followed by its Chinese unit character.
   */
  public static String formatChineseDate(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    return sdf.format(date);
  }

  /**
   * Same output as formatDate, but an exception propagates instead of yielding a fallback.
   */
  public static String formatIsoDate(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    return sdf.format(date);
  }

  /**
   * This yyyy-MM-dd HH:mm:ss form is split on its space by refreshExpiredReminders and
   * getTimeSlotLabel, and parsed back by dateTimeStrToSeconds.
   */
  public static String formatDateTime(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return sdf.format(date);
  }

  /**
   * Same as formatDateTime but without the seconds.
   */
  public static String formatDateMinute(long times) {
    Date date = new Date();
    date.setTime(times * 1000);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return sdf.format(date);
  }

  /**
   * Parses a yyyy-MM-dd string as local midnight and returns it in seconds. A null or unparseable
   * string is logged and returns 0.
   */
  public static long dateStrToSeconds(String dateStr) {
    SimpleDateFormat simpleDateFormatnow = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
    simpleDateFormatnow.setTimeZone(TimeZone.getDefault());
    Date newDate = new Date();
    long seconds = 0L;
    try {
      seconds = simpleDateFormatnow.parse(dateStr).getTime() / 1000;
    } catch (Exception e) {
      Logger2.error("aa", "getDefaultTimerStr Exception ");
      e.printStackTrace();
    }
    return seconds;
  }

  /**
   * Inverse of formatDateTime: the string it produced for t parses back to t, since both keep
   * whole seconds. Failure returns 0.
   */
  public static long dateTimeStrToSeconds(String dateTimeStr) {
    SimpleDateFormat simpleDateFormatnow = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    simpleDateFormatnow.setTimeZone(TimeZone.getDefault());
    Date newDate = new Date();
    long seconds = 0L;
    try {
      seconds = simpleDateFormatnow.parse(dateTimeStr).getTime() / 1000;
    } catch (Exception e) {
      Logger2.error("aa", "getDefaultTimerStr Exception ");
      e.printStackTrace();
    }
    return seconds;
  }

  /**
   * Unlike dateTimeStrToSeconds, a failure falls back to the current time instead of 0.
   */
  public static long dateTimeStrToSecondsOrNow(String dateTimeStr) {
    long seconds = 0L;
    SimpleDateFormat simpleDateFormatnow = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    try {
      seconds = simpleDateFormatnow.parse(dateTimeStr).getTime() / 1000;
    } catch (Exception e) {
      e.printStackTrace();
      seconds = nowSeconds();
    }
    return seconds;
  }

  /**
   * Whole seconds, truncated from milliseconds.
   */
  public static long nowSeconds() {
    long nowTime = System.currentTimeMillis() / 1000;
    return nowTime;
  }

  /**
   * Resolves the current user id from preferences and returns the remark on that user's family
   * member entry.
   */
  public static String getCurrentUserName(Context context) {
    int uid = ShaPreferLogic.getCurrentUserId(context);
    String nickName = FamilyManager.getInstance().getMemberByUser(context, uid).getFamilyRemark();
    return nickName;

  }

  /**
   * Maps indexes 0 to 6 to the fitness colour resources in order. Any other index, or a null
   * context, gives 0, which as an ARGB value is fully transparent.
   */
  public static int getColorByIndex(Context context, int index) {
    if (context == null) {
      return 0;
    }
    int color = 0;
    switch (index) {
      case 0:
        color = context.getResources().getColor(R.color.fitness_sport);
        break;
      case 1:
        color = context.getResources().getColor(R.color.fitness_sport_one);
        break;
      case 2:
        color = context.getResources().getColor(R.color.fitness_sport_two);
        break;
      case 3:
        color = context.getResources().getColor(R.color.fitness_sport_three);
        break;
      case 4:
        color = context.getResources().getColor(R.color.fitness_sport_four);
        break;
      case 5:
        color = context.getResources().getColor(R.color.fitness_sport_five);
        break;
      case 6:
        color = context.getResources().getColor(R.color.fitness_sport_six);
        break;
    }
    return color;
  }

  /**
   * True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives false.
   */
  public static boolean isStorageMounted() {
    String mExternalStorageAvailable = Environment.getExternalStorageState();
    if (mExternalStorageAvailable.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }

  /**
   * Returns a circular avatar for a file name under photoDir. A missing file, unmounted storage,
   * or a file that fails to decode falls back to the default head image, which is then cropped
   * like any other. An empty name returns the default bitmap directly, without the circular crop.
   * The declared FileNotFoundException comes from opening the stream after the existence check.
   */
  public static Bitmap loadBitmapFromStorage(Context mContext, String drawableUrl)
          throws FileNotFoundException {
    if (drawableUrl.equals("")) {
      BitmapDrawable defaultDrawable = DrawableUtils.loadBitmapDrawable(mContext,
              R.drawable.default_head_0);
      return defaultDrawable.getBitmap();
    }
    Bitmap drawable = null;
    boolean isStorageMounted = isStorageMounted();
    if (isStorageMounted) {
      Logger2.debug(logTag, photoDir + "/" + drawableUrl);
      File f = new File(photoDir + "/" + drawableUrl);
      if (f.exists()) {
        getAppDir();
        FileInputStream in = new FileInputStream(
                photoDir + "/" + drawableUrl);
        try {
          drawable = BitmapFactory.decodeStream(in);
        } finally {
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } else {
        BitmapDrawable defaultDrawable = DrawableUtils.loadBitmapDrawable(mContext,
                R.drawable.default_head_0);
        drawable = defaultDrawable.getBitmap();
      }
    }
    if (drawable == null) {
      BitmapDrawable defaultDrawable = DrawableUtils.loadBitmapDrawable(mContext,
              R.drawable.default_head_0);
      drawable = defaultDrawable.getBitmap();
    }
    if (drawable != null) {
      Bitmap result = toCircleBitmap(drawable);
      if (!result.toString().equals(drawable.toString())) {
        drawable.recycle();
      }
      return result;
    }
    return drawable;
  }

  /**
   * Writes the bitmap to photoDir/<drawableUrl>.png. PNG is lossless and compress ignores the
   * quality value for it, so 30 has no effect. createNewFile throws IOException, which propagates,
   * when the directory does not exist. A failure to open the stream is only logged, and nothing is
   * written.
   */
  public static void saveBitmapToStorage(String drawableUrl, Bitmap bitmap) throws IOException {
    boolean isStorageMounted = isStorageMounted();
    if (isStorageMounted) {
      getAppDir();
    }
    File f = new File(photoDir + "/" + drawableUrl + ".png");
    Logger2.info("com.ellelor.aijiakang.utils.log",
            "saveBitmap:" + photoDir + "/" + drawableUrl + ".png");
    f.createNewFile();
    FileOutputStream fOut = null;
    try {
      fOut = new FileOutputStream(f);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    if (null != fOut) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 30, fOut);
      try {
        fOut.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (null != fOut) {
      try {
        fOut.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Takes a full path, unlike saveBitmapToStorage. A FileNotFoundException when opening is logged
   * and rethrown to the caller. The stream is closed in finally even if compress throws.
   */
  public static void saveBitmapPng(String drawableUrl, Bitmap bitmap) throws IOException {
    File f = new File(drawableUrl);
    f.createNewFile();
    FileOutputStream fOut = null;
    try {
      fOut = new FileOutputStream(f);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      throw e;
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    try {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
      if (null != fOut) {
        try {
          fOut.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } finally {
      if (null != fOut) {
        try {
          fOut.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The application object must be AppsDeviceParameters, whose getBitmapCache map holds
   * SoftReference bitmaps keyed by file name. A missing key and a reference already cleared by the
   * collector both count as a miss: the circular avatar is then loaded from storage and cached
   * under the same key. With storage unmounted, nothing is loaded or cached, and the default head
   * image comes back in a new BitmapDrawable.
   */
  public static Drawable loadCachedDrawable(Context context, String drawableUrl) {
    Drawable drawable = null;
    AppsDeviceParameters appsParameters = (AppsDeviceParameters) context.getApplicationContext();
    if (appsParameters.getBitmapCache().get(drawableUrl) == null
            || (appsParameters.getBitmapCache().get(drawableUrl).get() == null)) {
      if (isStorageMounted()) {
        try {
          Bitmap bmp = loadBitmapFromStorage(context, drawableUrl);
          if (bmp != null) {
            appsParameters.getBitmapCache().put(drawableUrl, new SoftReference<Bitmap>(bmp));
            drawable = new BitmapDrawable(context.getResources(), bmp);
          }

        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } else {
      drawable = new BitmapDrawable(context.getResources(),
              appsParameters.getBitmapCache().get(drawableUrl).get());
    }
    if (drawable == null) {
      BitmapDrawable d = DrawableUtils.loadBitmapDrawable(context, R.drawable.default_head_0);
      drawable = new BitmapDrawable(context.getResources(), d.getBitmap());
    }

    return drawable;
  }

  /**
   * Treats 'A' as a terminator: each piece before an A becomes one value, and any text after the
   * last A is dropped. For "12A34A5", the loop collects 12 and 34, then finds no A and keeps
   * looping with no further change, giving [12, 34]. Empty pieces, as in "AA", stay 0 in the
   * array. A non-numeric piece throws NumberFormatException. The original length bounds the loop,
   * which is enough because each match consumes at least one character.
   */
  public static int[] splitToIntArray(String resultStr) {
    List<String> values = new ArrayList<String>();
    for (int i = 0, n = resultStr.length(); i < n; i++) {
      int a = resultStr.indexOf('A');
      if (a != -1) {
        values.add(resultStr.substring(0, a));
        resultStr = resultStr.substring(a + 1, resultStr.length());
      }
    }
    int[] datas = new int[values.size()];
    for (int i = 0; i < values.size(); i++) {
      if (!values.get(i).toString().equals("")) {
        datas[i] = Integer.parseInt(values.get(i).toString());
      }

    }
    return datas;
  }

  public static String dumpHex(int[] data) {

    for (int i = 0; i < data.length; i++) {
      Integer.toHexString(data[i]);
    }
    return "";
  }


  /**
   * Returns the whole response body for HTTP 200 and null otherwise. Any exception, including a
   * connection failure, is swallowed and also gives null. getInputStream throws for status codes
   * of 400 and above, so those end in the catch. The connection is disconnected in finally.
   */
  public static byte[] downloadBytes(String downloadUrl) {
    HttpURLConnection con = null;
    try {
      URL url = new URL(downloadUrl);
      con = (HttpURLConnection) url.openConnection();
      con.setDoInput(true);
      con.connect();
      InputStream input = con.getInputStream();
      int responseCode = con.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        // readStreamBytes closes input itself, so this return path skips the close below.
        return readStreamBytes(input);
      }
      input.close();
    } catch (Exception e) {

    } finally {
      if (con != null) {
        con.disconnect();
      }
    }
    return null;
  }

  /**
   * Returns true only when the file was absent and a decodable image was downloaded and saved as
   * photoDir/<imageName>.png at full quality. An existing file, a failed download, undecodable
   * data or a save error each return false. The directory is not created here.
   */
  public static boolean downloadImageIfMissing(String imageUrl, String imageName) {
    boolean success = false;
    File f = new File(photoDir + "/" + imageName + ".png");
    if (!f.exists()) {
      try {
        byte[] data = downloadBytes(imageUrl);
        if (data != null) {
          Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length);
          if (bMap != null) {
            saveBitmapPng(photoDir + "/" + imageName + ".png", bMap);
            success = true;
          }
        }
      } catch (Exception e) {
      }
    }
    return success;
  }

  /**
   * Copies in 1 KB chunks until the end of the stream and then closes the input stream as well as
   * the buffer.
   */
  public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
    byte[] buffer = new byte[1024];
    int len = 0;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    while ((len = inputStream.read(buffer)) != -1) {
      bos.write(buffer, 0, len);
    }
    bos.close();
    inputStream.close();
    return bos.toByteArray();
  }

  /**
   * Converts centimetres to total inches, takes whole feet, then rounds the leftover inches by
   * adding 0.5 and truncating. For 170, 66.93 inches gives 5 feet and 7.43, which becomes 7, so
   * the result is 5'7''. For 182, 71.65 inches gives 5 feet and 12.15, which becomes 12 and
   * carries to 6'0''. A carried zero is a single digit, unlike the 00 default. Non-numeric input
   * is logged and returns 0'00 without the trailing marks.
   */
  public static String cmToFeetInches(String cm) {
    String feet = "0";
    String inches = "00";
    try {
      float cmfl = Float.parseFloat(cm);
      double ftoinch = cmfl / 2.54;
      feet = (int) (ftoinch / 12) + "";
      inches = (int) (ftoinch - (Integer.parseInt(feet) * 12) + 0.5) + "";
      if (inches.equals("12")) {
        feet = (Integer.parseInt(feet) + 1) + "";
        inches = 0 + "";
      }
      return feet + "'" + inches + "''";

    } catch (Exception e) {
      e.printStackTrace();
    }
    return "0'00";

  }

  /**
   * Splits on the apostrophe, and split drops trailing empty pieces, so "5'7''" gives 5 and 7.
   * Then 5*12+7 = 67 inches, times 2.54 = 170.18, rounded half up to 170.2. Input with no
   * apostrophe or with non-numeric parts returns the default 170.
   */
  public static float feetInchesToCm(String inch) {
    float c = 170;
    try {
      String f = inch.split("'")[0];
      String i = inch.split("'")[1];
      float fe = (Float.parseFloat(f)) * 12.0f;
      c = (fe + Float.parseFloat(i)) * 2.54f;
      BigDecimal b = new BigDecimal(c);
      return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    } catch (Exception e) {
    }

    return c;
  }

  /**
   * Rounds to one decimal first, then multiplies by 10 and truncates: 125 mmHg gives 16.67, then
   * 16.7, then 167.
   */
  public static int mmHgToKPaTenths(float mm) {
    return (int) (mmHgToKPa(mm) * 10);
  }

  /**
   * Divides by 7.5 and rounds half up to one decimal, so 120 gives 16.0. new BigDecimal(float)
   * keeps the float's exact binary value, so a value that prints as ending in 5 may round down.
   */
  public static float mmHgToKPa(float mm) {
    float kpa = (float) (mm / 7.5);
    BigDecimal b = new BigDecimal(kpa);
    return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  /**
   * 150 lb times 0.4535939 = 68.04, which rounds to 68.0. The result is also printed to standard
   * output.
   */
  public static float poundsToKg(float pounds) {
    double kg = pounds * 0.4535939;
    BigDecimal b = new BigDecimal(kg);
    Float f = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    System.out.println(f);
    return f;
  }

  /**
   * 70 kg times 2.2046154 = 154.32, which rounds to 154.3.
   */
  public static float kgToPounds(float kg) {
    double pounds = kg * 2.2046154;
    BigDecimal b = new BigDecimal(pounds);
    return Float.valueOf(b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());

  }

  /**
   * Splits the stone value at the decimal point of its String form. The integer part is whole
   * stone, and the fraction times 14 is pounds, rounded to one decimal. 70 kg is 154.32 lb, or
   * 11.023 st, which gives "11:0.3". When the pounds round to 14, for example 13.97, the stone
   * count goes up by one and the pounds become 0.0. This relies on String.valueOf writing a plain
   * decimal with a point.
   */
  public static String kgToStonePounds(float kg) {
    double pounds = kg * 2.2046226218488;
    float st = (float) (pounds / 14);
    String stStr = String.valueOf(st);
    int pointplace = stStr.indexOf(".");
    String stStrN = stStr.substring(0, pointplace);
    String poundStr = "0" + stStr.substring(pointplace, stStr.length());
    float pounCa = Float.parseFloat(poundStr) * 14;
    BigDecimal b = new BigDecimal(pounCa);
    pounCa = Float.valueOf(b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    if ((int) pounCa == 14) {
      return String.valueOf((Integer.parseInt(stStrN) + 1)) + ":" + 0.0;
    } else {
      return stStrN + ":" + String.valueOf(pounCa);
    }

  }

  /**
   * Accepts "stone:pounds" or stone alone, with pounds then 0. For 11:4, 11 times 6.350293 plus 4
   * times 0.4535929 is 69.853 + 1.814 = 71.667, which rounds to 71.7. A non-numeric part throws
   * NumberFormatException to the caller.
   */
  public static float stonePoundsToKg(String stone) {
    String poundStr = "0";
    String stoneR = stone;
    if (stone.split(":").length > 1) {
      stoneR = stone.split(":")[0];
      poundStr = stone.split(":")[1];
    } else {
      stoneR = stone.split(":")[0];
      poundStr = "0";
    }

    float kg = Float.parseFloat(stoneR) * 6.350293f + Float.parseFloat(poundStr) * 0.4535929f;// 1英石=14磅
    // 1英石 ＝ 6.35029315公斤
    BigDecimal b = new BigDecimal(kg);
    return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

  }

  /**
   * Re-encodes the file as JPEG at quality 20 before applying Base64, so the text holds a smaller,
   * lossy copy, not the original bytes. Base64.DEFAULT inserts line breaks. For a missing or
   * undecodable file, decodeFile returns null, and the exception that follows returns the empty
   * string.
   */
  public static String bitmapFileToJpegBase64(String filename) {
    try {
      Bitmap bmp = BitmapFactory.decodeFile(filename);
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      bmp.compress(Bitmap.CompressFormat.JPEG, 20, b);
      return Base64.encodeToString(b.toByteArray(), Base64.DEFAULT);
    } catch (Exception e) {
      return "";
    }

  }

  /**
   * Same as the JPEG version but with lossless PNG. The context argument is not used.
   */
  public static String bitmapFileToPngBase64(Context context, String filename) {
    try {
      Bitmap bmp = BitmapFactory.decodeFile(filename);
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      bmp.compress(Bitmap.CompressFormat.PNG, 100, b);
      return Base64.encodeToString(b.toByteArray(), Base64.DEFAULT);
    } catch (Exception e) {
      return "";
    }

  }

  /**
   * Reads fn from the app's external audio files directory in a single read sized by available(),
   * then Base64-encodes the bytes actually read. A missing file is logged and returns the empty
   * string. An empty file makes read return -1, which the encoder rejects, so it also ends with
   * the empty string.
   */
  public static String encodeAudioFile(Context context, String fn) {
    try {
      String localurl = context.getExternalFilesDir("audio") + "/" + fn;
      File file = new File(localurl);
      FileInputStream inputFile = new FileInputStream(file);
      byte[] buffer = new byte[inputFile.available()];
      String reString = Base64.encodeToString(buffer, 0, inputFile.read(buffer), Base64.DEFAULT);
      inputFile.close();
      return reString;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Takes the first TB_FAMILY row for userId and fills only the remark and head image; the other
   * fields are empty strings or 0. With no row, the FriendInfo from the no-argument constructor is
   * returned.
   */
  public static FriendInfo getFamilyInfo(Context context, int userId) {
    FriendInfo friendInfo = new FriendInfo();
    DatabaseManager dbMgr = DatabaseManager.getInstance(context);
    Cursor friend_cursor = dbMgr.queryTable("TB_FAMILY", null, "UserId = " + userId);
    if (friend_cursor != null && friend_cursor.getCount() > 0) {
      friend_cursor.moveToFirst();

      friendInfo = new FriendInfo(userId,
              friend_cursor.getString(friend_cursor.getColumnIndex("FamilyRemark")), "",
              friend_cursor.getString(friend_cursor.getColumnIndex("HeadImg")), 0, "", 0);
    }
    if (friend_cursor != null) {
      friend_cursor.close();
    }
    return friendInfo;

  }

  /**
   * Builds display info in this order: a member of the current family from FamilyManager, then the
   * TB_USERINFO_FRIEND row keyed by FriendUserId, then FamilyManager again for anyone else. For a
   * friend, the display name is the remark when it is non-empty and the nickname otherwise. The
   * nickname is passed as the second name in both cases.
   */
  public static FriendInfo getUserInfo(Context context, int userId) {
    DatabaseManager databaseManager = DatabaseManager.getInstance(context);
    FriendInfo friendInfo = new FriendInfo();
    FamilyManager familyManager = FamilyManager.getInstance();
    if (familyManager.isMemberOfCurrentFamily(context, userId)) {    //家庭成员
      FamilyMember member = familyManager.getMemberByUser(context, userId);
      friendInfo = new FriendInfo(member.getUserId(),
              member.getFamilyRemark(), "",
              member.getHeadImg(), member.getFamilyTs(), "", 0);
    } else {
      Cursor friend_cursor = databaseManager.queryTable("TB_USERINFO_FRIEND", null,
              "FriendUserId = " + userId);

      if (friend_cursor != null && friend_cursor.getCount() > 0) {
        friend_cursor.moveToFirst();

        String reName = friend_cursor.getString(friend_cursor.getColumnIndex("Remark"));

        if (reName.equals("")) {
          friendInfo = new FriendInfo(userId,
                  friend_cursor.getString(friend_cursor.getColumnIndex("NickName")),
                  friend_cursor.getString(friend_cursor.getColumnIndex("NickName")),
                  friend_cursor.getString(friend_cursor.getColumnIndex("HeadImg")),
                  friend_cursor.getLong(friend_cursor.getColumnIndex("TS")),
                  friend_cursor.getString(friend_cursor.getColumnIndex("iHealthID")),
                  friend_cursor.getInt(friend_cursor.getColumnIndex("UserID")));
        } else {
          friendInfo = new FriendInfo(userId,
                  friend_cursor.getString(friend_cursor.getColumnIndex("Remark")),
                  friend_cursor.getString(friend_cursor.getColumnIndex("NickName")),
                  friend_cursor.getString(friend_cursor.getColumnIndex("HeadImg")),
                  friend_cursor.getLong(friend_cursor.getColumnIndex("TS")),
                  friend_cursor.getString(friend_cursor.getColumnIndex("iHealthID")),
                  friend_cursor.getInt(friend_cursor.getColumnIndex("UserID")));
        }
      } else {    //不是好友
        FamilyMember member = familyManager.getMemberByUser(context, userId);
        friendInfo = new FriendInfo(member.getUserId(), member.getFamilyRemark(), "",
                member.getHeadImg(), member.getFamilyTs(), "", 0);
      }
      if (friend_cursor != null) {
        friend_cursor.close();
      }
    }
    return friendInfo;
  }

  /**
   * Converts seconds to a Calendar in the default zone and locale.
   */
  public static Calendar toCalendar(long ts) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date(ts * 1000));
    return c;
  }

  /**
   * Empty string when the package lookup fails.
   */
  public static String getAppVersionName(Context context) {
    String versionName = "";
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * 未读数据的条数.
   */
  public static int countUnreadBp(Context context, int uid) {
    // Counts the rows for uid that still have isDisplay = 0 and a changeType other than 2.
    // markUserRead and markUsersRead set these rows to 1. Returns 0 when the query gives no
    // cursor.
    DatabaseManager dbmanager = DatabaseManager.getInstance(context);
    int unreadCount = 0;
    Cursor cursor = dbmanager.queryTable("TB_BPResult", null,
            "bpUsedUserid = " + uid + " and isDisplay = 0 and changeType != 2");
    if (cursor != null) {
      unreadCount = cursor.getCount();
      cursor.close();
    }
    return unreadCount;
  }

  public static boolean isMiAccount(String iHealthId) {
    // A case-insensitive substring test, so an id containing @mi anywhere returns true. A null id
    // throws.
    if (iHealthId.toLowerCase().contains("@mi")) {
      return true;
    }
    return false;
  }

  /**
   * An empty string is replaced by a fixed default birth date. A midnight time is appended and the
   * result is parsed in the default zone, giving local midnight in seconds. The lenient parser
   * also accepts a single-digit month and day. A parse failure is logged and returns 0.
   */
  public static long birthDateToSeconds(String personDate) {
    if (personDate.equals("")) {
      personDate = "1964-1-1";
    }
    SimpleDateFormat simpleDateFormatnow = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    simpleDateFormatnow.setTimeZone(TimeZone.getDefault());
    Date newDate = new Date();
    long seconds = 0L;
    try {
      seconds = simpleDateFormatnow.parse(personDate + " 00:00:00").getTime() / 1000;
    } catch (Exception e) {
      Logger2.error("aa", "getDefaultTimerStr Exception ");
      e.printStackTrace();
    }
    return seconds;
  }

  /**
   * Builds a label of the form day, two spaces, slot name, one space, time, for a timestamp in
   * seconds. slots must hold exactly six hour boundaries; any other length, or a null context,
   * returns the empty string. The day part is the today or yesterday string, or for other days the
   * month-day half of formatMonthDayTime. The time part is its hour-minute half.
   */
  public static String getTimeSlotLabel(Context context, int[] slots, long ts) {
    // yyyy-MM-dd HH:mm:ss
    String time = "";
    if (context == null) {
      return time;
    }

    String result = "";
    String dateTime = formatDateTime(ts);

    if (slots.length == 6 && !dateTime.equals("")) {
      String hourstr = dateTime.split(" ")[1].split(":")[0];
      int hour = Integer.parseInt(hourstr);
      // Hours below slots[0] fall in the midnight band. Each later band runs from one boundary up
      // to, but not including, the next, and hours from slots[5] on are sunset. With slots {5, 7,
      // 9, 11, 13, 17}, hour 8 falls in [7, 9) and gets the breakfast label. An hour can match no
      // band only if the boundaries are not ascending; result then stays empty and the empty
      // string is returned.
      if (hour >= 0 && hour < slots[0]) {
        result = context.getResources().getString(R.string.slot_midnight);
      } else if (hour >= slots[0] && hour < slots[1]) {
        result = context.getResources().getString(R.string.slot_morning);
      } else if (hour >= slots[1] && hour < slots[2]) {
        result = context.getResources().getString(R.string.slot_breakfast);
      } else if (hour >= slots[2] && hour < slots[3]) {
        result = context.getResources().getString(R.string.slot_beforenoon);
      } else if (hour >= slots[3] && hour < slots[4]) {
        result = context.getResources().getString(R.string.slot_lunch);
      } else if (hour >= slots[4] && hour < slots[5]) {
        result = context.getResources().getString(R.string.slot_afternoon);
      } else if (hour >= slots[5] && hour <= 24) {
        result = context.getResources().getString(R.string.slot_sunset);
      }

      if (result.equals("")) {
        return time;
      }

      Calendar cData;
      long currentDate;
      long sysDate;
      int days;
      cData = Calendar.getInstance();
      Date dNow = new Date(System.currentTimeMillis());
      cData.setTime(dNow);

      // Both instants are moved to local midnight, so the difference counts calendar days rather
      // than 24-hour spans since the timestamp.
      cData.set(Calendar.HOUR_OF_DAY, 0);
      cData.set(Calendar.MINUTE, 0);
      cData.set(Calendar.SECOND, 0);
      sysDate = cData.getTimeInMillis();

      Date date = new Date(ts * 1000);
      cData.setTime(date);
      cData.set(Calendar.HOUR_OF_DAY, 0);
      cData.set(Calendar.MINUTE, 0);
      cData.set(Calendar.SECOND, 0);
      currentDate = cData.getTimeInMillis();

      // Integer division truncates toward zero: today gives 0, yesterday -1, and earlier days -2
      // or less.
      days = (int) ((currentDate - sysDate) / (24 * 60 * 60 * 1000));
      // Dates after today are forced to 1 so they take the plain month-day form.
      if (currentDate > sysDate) {    // 未来日期按普通日期显示
        days = 1;
      }

      if (days == 0) {    //今天
        String showStr = context.getResources().getString(R.string.yue_data_today);
        time = showStr.concat("") + "  " + result + " " + formatMonthDayTime(ts).split(" ")[1];

      } else if (days == -1) { //昨天
        String showStr = context.getResources().getString(R.string.yue_yesterday);
        time = showStr.concat("") + "  " + result + " " + formatMonthDayTime(ts).split(" ")[1];
      } else {
        time = formatMonthDayTime(ts).split(" ")[0] + "  " + result + " "
                + formatMonthDayTime(ts).split(" ")[1];
      }
    }
    return time;
  }

  /**
   * The raw offset in hours, plus the DST saving only when daylight time is in effect at this
   * moment. UTC+5:30 gives 5.5. A zone one hour ahead, with one hour of DST in effect, gives 2.0.
   */
  public static float getTimeZoneOffsetHours() {
    float timeZoneOffsetHours = 0f;
    float summerTimeOffsetHours = TimeZone.getDefault().getDSTSavings() / (1000f * 60 * 60);
    // 当前日期是否在日光节约时间内
    boolean inDaylightTime = TimeZone.getDefault().inDaylightTime(new Date());
    timeZoneOffsetHours = TimeZone.getDefault().getRawOffset() / (1000f * 60 * 60);
    if (inDaylightTime) {
      timeZoneOffsetHours += summerTimeOffsetHours;
    }
    return timeZoneOffsetHours;
  }

  /**
   * Serialises each record as an object with PhoneDataID, UserId, SponsorID, TS and MeasureTS; a
   * null or empty list gives []. loadBpDataForUser parses this same Care_Json shape.
   */
  public static String toCareJson(List<CareRecord> records) {
    JSONArray jsonArray = new JSONArray();
    if (records != null) {
      try {
        if (records.size() > 0) {
          for (int i = 0; i < records.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PhoneDataID", records.get(i).getPhoneDataId());
            jsonObject.put("UserId", records.get(i).getUserId());
            jsonObject.put("SponsorID", records.get(i).getSponsorId());
            jsonObject.put("TS", records.get(i).getTs());
            jsonObject.put("MeasureTS", records.get(i).getMeasureTs());

            // put with an explicit index appends here, because i counts up from 0 with no gaps.
            jsonArray.put(i, jsonObject);   //（将JSONObject添加到jsonArray中，这里的参数索引）
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    String result = jsonArray.toString();
    Logger2.debug(logTag, "care_Json " + result);
    return result;

  }

  /**
   * Parses a JSON array of care objects, reading PhoneDataID, UserId, SponsorID and TS. MeasureTS
   * is not read, so each record's measure timestamp is left unset. A JSON error stops parsing and
   * returns the records built so far. A top-level value that is not an array throws
   * ClassCastException, which is not caught. Null input returns an empty list.
   */
  public static ArrayList<CareRecord> parseCloudBpFamilyList(String result) {
    ArrayList<CareRecord> data = new ArrayList<CareRecord>();
    CareRecord record;
    if (result == null) {
      return data;
    }
    try {
      JSONTokener jsonParser = new JSONTokener(result);
      JSONArray arr = (JSONArray) jsonParser.nextValue();
      int lenth = arr.length();
      Logger2.info("Cloud", "返回 bpfamily_download arr 长度 = " + lenth);
      for (int i = 0; i < lenth; i++) {
        JSONObject jsonObject = arr.getJSONObject(i);
        String phoneId = jsonObject.getString("PhoneDataID");
        int userId = jsonObject.getInt("UserId");
        int Sponsorid = jsonObject.getInt("SponsorID");
        long ts_Measure = jsonObject.getLong("TS");

        record = new CareRecord();
        record.setPhoneDataId(phoneId);
        record.setUserId(userId);
        record.setSponsorId(Sponsorid);
        record.setTs(ts_Measure);
        data.add(record);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * This and the instance methods after it use the context field captured at construction. Returns
   * whether any TB_BPResult row has this bpDataID, which sqlText turns into a quoted literal.
   */
  public boolean isBpDataInDb(String bpDataID) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    String conditionStr = "bpDataID = " + sqlText(bpDataID);
    Logger2.debug(logTag, "checkRepeatDataInDB conditionStr = " + conditionStr);
    Cursor cursor = dbManager.queryTable("TB_BPResult", null, conditionStr);
    boolean exists = false;
    if (cursor != null && cursor.getCount() > 0) {    //是否有相同数据
      cursor.moveToFirst();
      exists = true;
    }
    if (cursor != null) {
      cursor.close();
    }
    return exists;
  }

  public boolean insertRemind(BpReading bpReading) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    if (dbManager.insertRecord("TB_REMIND", bpReading)) {
      return true;
    }
    return false;
  }

  public boolean hasRemind(BpReading bpReading) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    if (dbManager.deleteRecords("TB_REMIND", "PhoneDataID = " + sqlText(bpReading.getNote())
            + " and SponsorID = " + bpReading.getSystolic())) {
      return true;
    }
    return false;
  }

  /**
   * Collects result rows for each user id in turn, with each user's block ordered newest first by
   * bpMeasureDate. The combined list is therefore grouped by user, not sorted overall. Rows with
   * changeType 2 are excluded by the query and checked again in the loop. A null or empty id list
   * returns an empty list. Unlike loadBpDataForUser, rows are included whatever their isDisplay
   * value, and no care or chat JSON is parsed.
   */
  public ArrayList<BpRecord> loadBpDataForUsers(List<Integer> userIds) {
    ArrayList<BpRecord> bpDataList = new ArrayList<BpRecord>();
    bpDataList.clear();
    if (userIds != null && userIds.size() > 0) {
      for (int i = 0; i < userIds.size(); i++) {
        SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
        String conditionStr = "bpUsedUserid = " + String.valueOf(userIds.get(i))
                + " and changeType != 2";
        Logger2.debug(logTag, "conditionStr:" + conditionStr);
        Cursor cursor = db.query("TB_BPResult", null, conditionStr,
                null, null, null,
                "bpMeasureDate desc");
        if (cursor != null && cursor.getCount() > 0) { // 有值
          Logger2.debug(logTag, "数据条数：" + cursor.getCount());
          cursor.moveToFirst();
          while (!cursor.isAfterLast()) {
            BpRecord bpRecord = new BpRecord();
            if (cursor.getInt(cursor.getColumnIndex("changeType")) == 2) {
              Logger2.debug("BP_select", "bpid = " + cursor.getString(cursor.getColumnIndex("bpDataID"))
                      + "changeType = " + cursor.getInt(cursor.getColumnIndex("changeType")));
              cursor.moveToNext();
              continue;
            }
            Logger2.debug(logTag, "数据用户ID：" + cursor.getString(cursor.getColumnIndex("bpUsedUserid")));

            bpRecord.setBpmDeviceId(cursor.getString(cursor
                    .getColumnIndex("bpmDeviceID")));
            bpRecord.setIHealthCloud(cursor.getString(cursor
                    .getColumnIndex("iHealthCloud")));
            bpRecord.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
            bpRecord.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
            bpRecord.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
            bpRecord.setBpLevel(cursor.getInt(cursor.getColumnIndex("bpLevel")));
            bpRecord.setIsIhb(cursor.getInt(cursor.getColumnIndex("isIHB")));
            bpRecord.setWavelet(cursor.getString(cursor
                    .getColumnIndex("wavelet")));
            bpRecord.setMeasureType(cursor.getInt(cursor
                    .getColumnIndex("measureType")));
            bpRecord.setBpMeasureDate(cursor.getLong(cursor
                    .getColumnIndex("bpMeasureDate")));
            bpRecord.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
            bpRecord.setDeviceType(cursor.getString(cursor
                    .getColumnIndex("deviceType")));
            bpRecord.setBpmDeviceId(cursor.getString(cursor
                    .getColumnIndex("bpmDeviceID")));
            bpRecord.setWho(cursor.getInt(cursor.getColumnIndex("wHO")));
            bpRecord.setChangeType(cursor.getInt(cursor
                    .getColumnIndex("changeType")));

            bpRecord.setLastChangeTime(cursor.getLong(cursor
                    .getColumnIndex("lastChangeTime")));
            bpRecord.setBpDataId(cursor.getString(cursor
                    .getColumnIndex("bpDataID")));
            bpRecord.setDataCreatTime(cursor.getLong(cursor
                    .getColumnIndex("dataCreatTime")));
            bpRecord.setLat(cursor.getLong(cursor.getColumnIndex("lat")));
            bpRecord.setLon(cursor.getLong(cursor.getColumnIndex("lon")));
            bpRecord.setTimeZone(cursor.getLong(cursor
                    .getColumnIndex("timeZone")));

            bpRecord.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
            bpRecord.setTemp(cursor.getString(cursor.getColumnIndex("temp")));

            bpRecord.setWeather(cursor.getString(cursor
                    .getColumnIndex("weather")));
            bpRecord.setHumidity(cursor.getString(cursor
                    .getColumnIndex("humidity")));
            bpRecord.setVisibility(cursor.getString(cursor
                    .getColumnIndex("visibility")));
            bpRecord.setBpActivity(cursor.getInt(cursor
                    .getColumnIndex("bpActivity")));
            bpRecord.setBpUsedUserId(cursor.getInt(cursor
                    .getColumnIndex("bpUsedUserid")));

            bpRecord.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));

            bpRecord.setCareJson(cursor.getString(cursor.getColumnIndex("Care_Json")));
            bpRecord.setContentJson(cursor.getString(cursor.getColumnIndex("Content_Json")));
            Logger2.debug("LODING", "------>" + bpRecord.getBpDataId()
                    + "来自数据库的Care_Json = " + bpRecord.getCareJson());
            bpRecord.setTakePill(cursor.getInt(cursor.getColumnIndex("takePill")));

            bpRecord.setPersonalized(cursor.getString(cursor.getColumnIndex("personalized")));
            bpRecord.setIsDisplay(cursor.getInt(cursor.getColumnIndex("isDisplay")));
            bpDataList.add(bpRecord);
            cursor.moveToNext();
          }
          Logger2.debug("Data", "取BP数据 bpDataList.size = " + bpDataList.size());
          cursor.close();
        } else {
          Logger2.debug(logTag, "没有取到符合条件的BP数据");
        }
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return bpDataList;
  }

  /**
   * Collects the user ids whose care and chat entries loadBpDataForUser keeps. First come the
   * members of the current user's family, then each friend from TB_USERINFO_FRIEND, each followed
   * by that friend's other family members. Duplicates are not removed, so an id reached by two
   * routes appears twice; the consumers only use contains.
   */
  public List<Integer> getRelatedUserIds() {
    List<Integer> relatedUserIds = new ArrayList<Integer>();
    relatedUserIds.clear();
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    int currentUserId = ShaPreferLogic.getCurrentUserId(context);
    FamilyManager famManager = FamilyManager.getInstance();
    List<FamilyMember> familyList = famManager.listMembersOfUserFamily(context, currentUserId);
    if (familyList != null && familyList.size() > 0) {
      for (int i = 0; i < familyList.size(); i++) {
        relatedUserIds.add(familyList.get(i).getUserId());
      }
    }
    // The friend lookup uses the id of the user found by the stored user name, while the family
    // list above uses the id stored in preferences.
    int uid = UserLogic.getInstance(context).getUserByName(ShaPreferLogic.getCurrentUser(context))
            .getUserId();
    Cursor friend_cursor = dbManager.queryTable("TB_USERINFO_FRIEND", null,
            "UserID = " + uid);
    if (friend_cursor != null && friend_cursor.getCount() > 0) {
      friend_cursor.moveToFirst();
      for (int i = 0; i < friend_cursor.getCount(); i++) {
        int friendUserId = friend_cursor.getInt(friend_cursor.getColumnIndex("FriendUserId"));
        relatedUserIds.add(friendUserId);
        List<FamilyMember> friendFamilyList = famManager.listOtherMembers(context, friendUserId);
        if (friendFamilyList != null && friendFamilyList.size() > 0) {
          for (int j = 0; j < friendFamilyList.size(); j++) {
            relatedUserIds.add(friendFamilyList.get(j).getUserId());
          }
        }

        friend_cursor.moveToNext();
      }
    }
    if (friend_cursor != null) {
      friend_cursor.close();
    }
    return relatedUserIds;
  }

  /**
   * Sets every unread result row of the user to isDisplay = 1; these are the rows countUnreadBp
   * counts. The outcome is only logged. The context parameter, not the field, is used here.
   */
  public void markUserRead(Context context, int currentUserId) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    boolean success = dbManager.updateRecords("TB_BPResult", "bpUsedUserid = " + currentUserId
            + " and isDisplay = 0", "isDisplay = 1");
    if (success) {
      Logger2.debug(logTag, "全部置为已读成功");
    } else {
      Logger2.debug(logTag, "全部置为已读失败");
    }

  }

  /**
   * The same update repeated for each id; a failure for one id is logged and does not stop the
   * others.
   */
  public void markUsersRead(Context context, List<Integer> userIds) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);

    for (int i = 0; i < userIds.size(); i++) {
      boolean success = dbManager.updateRecords("TB_BPResult",
              "bpUsedUserid = " + userIds.get(i) + " and isDisplay = 0", "isDisplay = 1");
      if (success) {
        Logger2.debug(logTag, "全部置为已读成功");
      } else {
        Logger2.debug(logTag, "全部置为已读失败");
      }

    }

  }

  /**
   * Clears the three caller-owned collections and refills them in place. bpDataList gets the
   * user's displayed results, newest first. careList and chatsList get the parsed entries, keyed
   * by each result's bpDataID. Only rows with isDisplay 1 and a changeType other than 2 are read,
   * so unread rows are left out until they are marked read. Care and chat entries whose SponsorID
   * is not in getRelatedUserIds are dropped.
   */
  public void loadBpDataForUser(int currentUserId,
                                ArrayList<BpRecord> bpDataList,
                                HashMap<String, ArrayList<CareRecord>> careList,
                                HashMap<String, ArrayList<ChatRecord>> chatsList) {
    // Called before the clears. It queries the family and friend tables on every call.
    List<Integer> relatedUserIds = getRelatedUserIds();

    bpDataList.clear();
    careList.clear();
    chatsList.clear();
    SQLiteDatabase db = IHealthDatabaseHelper.getDatabase(context);
    String conditionStr = "bpUsedUserid = " + currentUserId + " and isDisplay = 1"
            + " and changeType != 2";
    Logger2.debug(logTag, "conditionStr:" + conditionStr);
    Cursor cursor = db.query("TB_BPResult", null, conditionStr,
            null, null, null,
            "bpMeasureDate desc");
    if (cursor != null && cursor.getCount() > 0) { // 有值
      Logger2.debug(logTag, "数据条数：" + cursor.getCount());
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        BpRecord bpRecord = new BpRecord();
        if (cursor.getInt(cursor.getColumnIndex("changeType")) == 2) {
          Logger2.debug("BP_select", "bpid = " + cursor.getString(cursor.getColumnIndex("bpDataID"))
                  + "time = " + cursor.getLong(cursor.getColumnIndex("bpMeasureDate")));
          cursor.moveToNext();
          continue;
        }
        Logger2.debug(logTag, "数据用户ID：" + cursor.getString(cursor.getColumnIndex("bpUsedUserid")));

        bpRecord.setBpmDeviceId(cursor.getString(cursor
                .getColumnIndex("bpmDeviceID")));
        bpRecord.setIHealthCloud(cursor.getString(cursor
                .getColumnIndex("iHealthCloud")));
        bpRecord.setSys(cursor.getFloat(cursor.getColumnIndex("sys")));
        bpRecord.setDia(cursor.getFloat(cursor.getColumnIndex("dia")));
        bpRecord.setPulse(cursor.getInt(cursor.getColumnIndex("pulse")));
        bpRecord.setBpLevel(cursor.getInt(cursor.getColumnIndex("bpLevel")));
        bpRecord.setIsIhb(cursor.getInt(cursor.getColumnIndex("isIHB")));
        bpRecord.setWavelet(cursor.getString(cursor
                .getColumnIndex("wavelet")));
        bpRecord.setMeasureType(cursor.getInt(cursor
                .getColumnIndex("measureType")));
        bpRecord.setBpMeasureDate(cursor.getLong(cursor
                .getColumnIndex("bpMeasureDate")));
        bpRecord.setBpNote(cursor.getString(cursor.getColumnIndex("bpNote")));
        bpRecord.setDeviceType(cursor.getString(cursor
                .getColumnIndex("deviceType")));
        bpRecord.setBpmDeviceId(cursor.getString(cursor
                .getColumnIndex("bpmDeviceID")));
        bpRecord.setWho(cursor.getInt(cursor.getColumnIndex("wHO")));
        bpRecord.setChangeType(cursor.getInt(cursor
                .getColumnIndex("changeType")));

        bpRecord.setLastChangeTime(cursor.getLong(cursor
                .getColumnIndex("lastChangeTime")));
        bpRecord.setBpDataId(cursor.getString(cursor
                .getColumnIndex("bpDataID")));
        bpRecord.setDataCreatTime(cursor.getLong(cursor
                .getColumnIndex("dataCreatTime")));
        bpRecord.setLat(cursor.getLong(cursor.getColumnIndex("lat")));
        bpRecord.setLon(cursor.getLong(cursor.getColumnIndex("lon")));
        bpRecord.setTimeZone(cursor.getLong(cursor
                .getColumnIndex("timeZone")));

        bpRecord.setBpMood(cursor.getInt(cursor.getColumnIndex("bpMood")));
        bpRecord.setTemp(cursor.getString(cursor.getColumnIndex("temp")));

        bpRecord.setWeather(cursor.getString(cursor
                .getColumnIndex("weather")));
        bpRecord.setHumidity(cursor.getString(cursor
                .getColumnIndex("humidity")));
        bpRecord.setVisibility(cursor.getString(cursor
                .getColumnIndex("visibility")));
        bpRecord.setBpActivity(cursor.getInt(cursor
                .getColumnIndex("bpActivity")));
        bpRecord.setBpUsedUserId(cursor.getInt(cursor
                .getColumnIndex("bpUsedUserid")));

        bpRecord.setNoteChangeTime(cursor.getLong(cursor.getColumnIndex("NoteChangeTime")));

        bpRecord.setCareJson(cursor.getString(cursor.getColumnIndex("Care_Json")));
        bpRecord.setContentJson(cursor.getString(cursor.getColumnIndex("Content_Json")));
        Logger2.debug("LODING", "------>" + bpRecord.getBpDataId()
                + "来自数据库的Care_Json = " + bpRecord.getCareJson());
        bpRecord.setTakePill(cursor.getInt(cursor.getColumnIndex("takePill")));

        bpRecord.setPersonalized(cursor.getString(cursor.getColumnIndex("personalized")));
        bpRecord.setIsDisplay(cursor.getInt(cursor.getColumnIndex("isDisplay")));
        bpDataList.add(bpRecord);

        // Care_Json is skipped when it is null, the text null, empty, or an empty array; such
        // results get no careList entry at all.
        if (bpRecord.getCareJson() != null && !bpRecord.getCareJson().equals("null")
                && bpRecord.getCareJson().length() > 0
                && !bpRecord.getCareJson().equals("[]")) {
          ArrayList<CareRecord> careRecords = new ArrayList<CareRecord>();
          try {
            Logger2.debug("care_Json2List", "data_TB_BPMeasureResult.getCare_Json() = "
                    + bpRecord.getCareJson());
            JSONTokener jsonParser = new JSONTokener(bpRecord.getCareJson());

            // A Care_Json whose top-level value is not an array throws ClassCastException, which
            // the JSONException handler does not catch.
            JSONArray arr = (JSONArray) jsonParser.nextValue();
            int lenth = arr.length();
            Logger2.info("Cloud", "返回 care_Json解析前 长度 = " + lenth);
            for (int i = 0; i < lenth; i++) {
              JSONObject jsonObject = arr.getJSONObject(i);
              String phoneId = jsonObject.getString("PhoneDataID");
              int userId = jsonObject.getInt("UserId");
              int Sponsorid = jsonObject.getInt("SponsorID");
              long ts_care = jsonObject.getLong("TS");
              long ts_Measure = jsonObject.getLong("MeasureTS");


              CareRecord record = new CareRecord();
              record.setPhoneDataId(phoneId);
              record.setUserId(userId);
              record.setSponsorId(Sponsorid);
              record.setTs(ts_care);
              // The measure timestamp comes from the result row. The JSON's MeasureTS is read only
              // for the log line.
              record.setMeasureTs(bpRecord.getBpMeasureDate());
              Logger2.debug("measureTS", "赋值care时 measureTS = " + ts_Measure
                      + " , bpts = " + bpRecord.getBpMeasureDate());

              // Entries from sponsors outside the related ids are dropped. The list is stored even
              // if this leaves it empty.
              if (relatedUserIds.contains(Sponsorid)) {
                careRecords.add(record);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          Logger2.debug("Cloud", "转换前的 care_Json = " + bpRecord.getCareJson());
          Logger2.debug("Cloud", "转换后的 careList = " + careRecords.size());
          // Stored even after a JSON error, holding the entries parsed before the bad one.
          careList.put(bpRecord.getBpDataId(), careRecords);
        }

        // Unlike the care check, an empty array passes this check, so it stores an empty chat
        // list.
        if (bpRecord.getContentJson() != null && !bpRecord.getContentJson().equals("null")
                && bpRecord.getContentJson().length() > 0) {
          Logger2.debug("Cloud", "来自数据库的Content_Json() = "
                  + bpRecord.getContentJson());

          ArrayList<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
          try {
            JSONTokener jsonParser = new JSONTokener(bpRecord.getContentJson());
            JSONArray arr = (JSONArray) jsonParser.nextValue();
            int lenth = arr.length();
            Logger2.info("Content", "返回 Content_Json解析前 长度 = " + lenth);
            for (int i = 0; i < lenth; i++) {
              JSONObject jsonObject = arr.getJSONObject(i);
              String phoneId = jsonObject.getString("PhoneDataID");
              int userId = jsonObject.getInt("UserId");
              int Sponsorid = jsonObject.getInt("SponsorID");
              int receiverID = jsonObject.getInt("ReceiverID");
              String content = jsonObject.getString("Content");
              long ts_care = jsonObject.getLong("TS");
              long ts_Measure = jsonObject.getLong("MeasureTS");

              ChatRecord chatRecord = new ChatRecord();
              chatRecord.setPhoneDataId(phoneId);
              chatRecord.setUserId(userId);
              chatRecord.setSponsorId(Sponsorid);
              chatRecord.setReceiverId(receiverID);
              chatRecord.setContent(content);
              Logger2.debug("content", "在解析cHAT_Json时赋值content = " + content);
              chatRecord.setTs(ts_care);
              chatRecord.setMeasureTs(bpRecord.getBpMeasureDate());
              Logger2.debug("measureTS", "赋值chat时 measureTS = " + ts_Measure
                      + " , bpts = " + bpRecord.getBpMeasureDate());

              if (relatedUserIds.contains(Sponsorid)) {
                chatRecords.add(chatRecord);
              }
            }
          } catch (JSONException e) {
            Logger2.info("Cloud", "Json异常 e = " + e);
            e.printStackTrace();
          }
          Logger2.debug("Cloud", "转换前的 chat_Json = " + bpRecord.getContentJson());
          Logger2.debug("content", "转换后的 chatList = " + chatRecords.size());
          chatsList.put(bpRecord.getBpDataId(), chatRecords);
        }

        cursor.moveToNext();
      }
      Logger2.debug("Data", "取BP数据 bpDataList.size = " + bpDataList.size());
      cursor.close();
    } else {
      Logger2.debug(logTag, "没有取到符合条件的BP数据");
    }
    if (cursor != null) {
      cursor.close();
    }
    return;
  }

  /**
   * Returns 0 when no TB_REMIND row matches the pair, 1 when the first match has ISEXP 1, and 2
   * for any other ISEXP value. refreshExpiredReminders changes 1 to 0 once the reminder time has
   * passed, after which this method reports 2.
   */
  public int getRemindStatus(String phoneDataID, int sponsorID) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    Cursor cursor = dbManager.queryTable("TB_REMIND", null, "PhoneDataID = " + sqlText(phoneDataID)
            + " and SponsorID = " + sponsorID);
    int status;
    if (cursor != null && cursor.getCount() > 0) { // 有值
      cursor.moveToFirst();
      int isExp = cursor.getInt(cursor.getColumnIndex("ISEXP"));
      if (isExp == 1) {
        status = 1;
      } else {
        status = 2;
      }
    } else {
      status = 0;
    }
    if (cursor != null) {
      cursor.close();
    }
    return status;
  }

  /**
   * Empty string when no row matches. A NULL column comes back as null from getString.
   */
  public String getPersonalized(String bpDataID) {
    String result = "";
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    Cursor cursor = dbManager.queryTable("TB_BPResult", null, "bpDataID = " + sqlText(bpDataID));
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      Logger2.debug(logTag, "index " + cursor.getColumnIndex("personalized"));
      result = cursor.getString(cursor.getColumnIndex("personalized"));

    }
    if (cursor != null) {
      cursor.close();
    }
    return result;
  }

  /**
   * Writes the quoted text into every row with that bpDataID and returns the updateRecords result.
   */
  public boolean updatePersonalized(String bpDataID, String ret) {
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    boolean flag = dbManager.updateRecords("TB_BPResult", "bpDataID = " + sqlText(bpDataID),
            "personalized = " + sqlText(ret));
    if (flag) {
      return true;
    }
    return false;
  }

  /**
   * Works in two phases. First, every TB_REMIND row with ISEXP = 1 is read into a BpReading whose
   * fields serve as slots: note holds PhoneDataID, diastolic UserId, systolic SponsorID, duration
   * MeasureTS, timestamp TS, and pulse ISEXP. Then, with the cursor closed, each reading is
   * compared with the current time, and ISEXP is set to 0 on those whose reminder time has passed.
   */
  public void refreshExpiredReminders() {
    List<BpReading> bpReadings = new ArrayList<BpReading>();
    bpReadings.clear();
    BpReading reading = new BpReading();
    DatabaseManager dbManager = DatabaseManager.getInstance(context);
    Cursor cursor = dbManager.queryTable("TB_REMIND", null, "ISEXP = 1");
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        BpReading bpReading = new BpReading();
        String phoneDataID = cursor.getString(cursor.getColumnIndex("PhoneDataID"));
        bpReading.setNote(phoneDataID);
        int userId = cursor.getInt(cursor.getColumnIndex("UserId"));
        bpReading.setDiastolic(userId);
        int sponsorID = cursor.getInt(cursor.getColumnIndex("SponsorID"));
        bpReading.setSystolic(sponsorID);

        long measureTS = cursor.getLong(cursor.getColumnIndex("MeasureTS"));
        bpReading.setDuration(measureTS);
        long ts = cursor.getLong(cursor.getColumnIndex("TS"));
        bpReading.setTimestamp(ts);
        int isExp = cursor.getInt(cursor.getColumnIndex("ISEXP"));
        bpReading.setPulse(isExp);

        bpReadings.add(bpReading);
        cursor.moveToNext();
      }
    }
    if (cursor != null) {
      cursor.close();
    }
    for (int i = 0; i < bpReadings.size(); i++) {
      reading = bpReadings.get(i);
      long currentTs = nowSeconds();
      Logger2.debug(logTag, "当前TS：" + formatDateTime(currentTs));
      Logger2.debug(logTag, "提醒TS：" + formatDateTime(reading.getTimestamp()));
      Logger2.debug(logTag, "数据TS：" + formatDateTime(reading.getDuration()));
      // The reminder time takes the calendar date of TS and the clock time of MeasureTS, then adds
      // one day and subtracts five minutes. With TS on some day D and a measurement at 08:00, the
      // reminder falls at 07:55 on D + 1. From then on dValue is positive and the row is updated.
      long remindTime = dateTimeStrToSeconds(formatDateTime(reading.getTimestamp()).split(" ")[0] + " "
              + formatDateTime(reading.getDuration()).split(" ")[1])
              + 60 * 60 * 24;
      remindTime -= 60 * 5;
      Logger2.debug(logTag, "提醒时间：" + formatDateTime(remindTime));
      long dValue = currentTs - remindTime;
      Logger2.debug(logTag, "差值TS：" + dValue);

      if (dValue > 0) {
        dbManager.updateRecords("TB_REMIND", "PhoneDataID = "
                + sqlText(reading.getNote()) + " and SponsorID = " + reading.getSystolic(), "ISEXP = 0");
      }

    }
    return;
  }

  /**
   * Fills the token from the first matching TB_USERTOKEN row. With no match, the UserToken from
   * the no-argument constructor is returned, never null.
   */
  public UserToken getUserToken(String iHealthID) {
    UserToken userToken = new UserToken();
    DatabaseManager dbmanager = DatabaseManager.getInstance(context);
    String token_condition = "iHealthID = " + sqlText(iHealthID) + " ";
    Cursor cursor = dbmanager.queryFiltered("TB_USERTOKEN", null, token_condition, true);
    Logger2.debug(logTag, "token condition " + token_condition);
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      userToken.setIHealthId(cursor.getString(cursor.getColumnIndex("iHealthID")));
      userToken.setRegionHost(cursor.getString(cursor.getColumnIndex("RegionHost")));
      userToken.setAccessToken(cursor.getString(cursor.getColumnIndex("AccessToken")));
      userToken.setRefreshToken(cursor.getString(cursor.getColumnIndex("RefreshToken")));
      Logger2.debug(logTag, "找到用户Token");
    }
    if (cursor != null) {
      cursor.close();
    }
    return userToken;
  }

  /**
   * Replaces rather than updates: any existing row is deleted and the new token inserted. If the
   * delete reports failure, nothing is inserted and false is returned. The iHealthID argument only
   * selects the rows to delete; the inserted values come from userToken.
   */
  public boolean saveUserToken(String iHealthID, UserToken userToken) {
    Boolean flag = false;
    DatabaseManager dbmanager = DatabaseManager.getInstance(context);
    String token_condition = "iHealthID = " + sqlText(iHealthID) + " ";
    Cursor cursor = dbmanager.queryFiltered("TB_USERTOKEN", null, token_condition, true);
    if (null != cursor && cursor.getCount() > 0) {
      if (dbmanager.deleteRecords("TB_USERTOKEN", token_condition)) {
        flag = dbmanager.insertRecord("TB_USERTOKEN", userToken);
      }

    } else {
      flag = dbmanager.insertRecord("TB_USERTOKEN", userToken);
    }
    if (cursor != null) {
      cursor.close();
    }

    return flag;
  }

  /**
   * Dispatches on the mode string to one of the two BitmapUtils capture paths. Any other mode,
   * including null, returns null.
   */
  public Bitmap captureWebView(String mode, WebView webView) {
    if (modeOne.equals(mode)) {
      return BitmapUtils.getInstance().captureWebView(webView);
    } else if (modeTwo.equals(mode)) {
      return BitmapUtils.getInstance().getViewCache(webView);
    }
    return null;

  }

  /**
   * Recycles the bitmap in finally whether or not the save succeeded, so callers must not use it
   * afterwards. An IOException is logged, not rethrown.
   */
  public void saveAndRecycle(String path, Bitmap bitmap) {
    try {
      AppUtils.saveBitmapPng(path, bitmap);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (null != bitmap && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }
  }

}
