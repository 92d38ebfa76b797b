/*
 * Shows chat records as single text rows of the form "sender : content" or "sender 回复 receiver :
 * content", with the names coloured. NameLogic supplies the display names for the record's sponsor
 * and receiver ids, and the text goes through toHalfWidth and cleanText before it is shown. A
 * one-shot layout listener logs the text view's size after layout.
 */
package app.bp.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import log.Logger2;
import app.logic.NameLogic;
import app.model3.ChatRecord;
import app.util2.AppUtils;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyListAdapter extends BaseAdapter {
    AppUtils helper;
    private LayoutInflater inflater = null;
    private ArrayList<ChatRecord> items = new ArrayList<>();
    private Context context;

    /**
     * Maps the ideographic space U+3000 to a space, and the full-width forms U+FF01 to U+FF5E to
     * ASCII by subtracting 0xFEE0; for example, U+FF01 becomes 0x21 '!'. Every other char,
     * including U+FF00 and U+FF5F, is left alone, and the length never changes.
     */
    public static String toHalfWidth(String str) {
        char[] chars = str.toCharArray();
        for(int i = 0; i < chars.length; i ++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] -= 0xfee0;
            }
        }
        return new String(chars);
    }

    /**
     * Swaps the listed CJK brackets and punctuation for ASCII, deletes U+300E and U+300F, then
     * trims; unlike toHalfWidth, this can shorten the string.
     */
    public static String cleanText(String str) {
        String newStr = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
        Pattern pattern = Pattern.compile("[\u300e\u300f]");
        Matcher matcher = pattern.matcher(newStr);
        return matcher.replaceAll("").trim();
    }

    public ReplyListAdapter(Context context, ArrayList<ChatRecord> items) {
        Logger2.d("RB","LListAdapter -> LListAdapter");
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        helper = AppUtils.getInstance(context);
    }

    @Override
    public ChatRecord getItem(int position) {
        Logger2.d("RB","LListAdapter -> getItem" + " -> 获取List = " + this.items.size());
        return this.items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public int getCount() {
        Logger2.d("RB","LListAdapter -> getCount");
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.d("RB","LListAdapter -> getView");



        // Each call builds a new holder and a new row; convertView is never reused.
        final ReplyViewHolder holder = new ReplyViewHolder();
        convertView = inflater.inflate(R.layout.item_friend_details_content,
                null);
        final TextView textView = (TextView) convertView
                .findViewById(R.id.friends_details_content_context);
        holder.contentText = textView;
        // ViewTree 布局完成响应监听
        try {
            ViewTreeObserver observer = textView.getViewTreeObserver();
            // The listener removes itself on its first callback, so it logs only the first
            // completed layout.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // 内部回调函数
                @Override
                public void onGlobalLayout() {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);// TextView填充完毕，释放ViewTree.Observer消息队列
                    Logger2.d("TextViewList",
                            "===============累加结果= " + AppsDeviceParameters.mode + "=======================");
                    Logger2.d("TextViewList", "赋值后的TextView高度 --精确 = " + textView.getHeight());
                    Logger2.d("TextViewList", "赋值后的TextView宽度 --精确 = " + textView.getWidth());
                }
            });
        } catch (Exception e) {
            Logger2.e("TextViewList","内部ListView-Adater发生异常");
            e.printStackTrace();
        }
        convertView.setTag(holder);


        ChatRecord record = items.get(position);
        int senderId = record.getSponsorId();
        int receiverId = record.getReceiverId();
        String content = record.getContent();

        NameLogic logic = NameLogic.getInstance(context);
        String senderName = logic.getDisplayName(senderId);
        String receiverName = logic.getDisplayName(receiverId);
        String message = "";
        int startIndex = 0;
        int firstLength = 0;
        int secondLength = 0;
        // receiverId 0 marks a message with no reply target, which leaves secondLength at 0.
        if (receiverId == 0){
            message = senderName + " : ";
            firstLength = senderName.length();
        }else {
            message = senderName + " 回复 " + receiverName + " : ";
            firstLength = senderName.length();
            secondLength = receiverName.length();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(cleanText(toHalfWidth(message + content)));
        // The first entry of the colour array is read as "r,g,b"; each part must parse as an int,
        // or parseInt throws NumberFormatException.
        String[] colors = context.getResources().getStringArray(R.array.default_message_color_list);
        String[] color = colors[0].split(",");
        int textColor = Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));
        ForegroundColorSpan senderSpan = new ForegroundColorSpan(textColor);
        // The sender span covers the name at the start of the text; EXCLUSIVE_INCLUSIVE lets text
        // inserted right at the span's end take the colour.
        style.setSpan(senderSpan, startIndex, startIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // An empty receiver name also gives secondLength 0, so no second senderSpan is set.
        if (secondLength != 0){
            // 4 is the length of " 回复 ". Example: sender "Li" puts the receiver senderSpan start at 0 +
            // 2 + 4 = 6.
            startIndex = startIndex + firstLength + 4;
            ForegroundColorSpan receiverSpan = new ForegroundColorSpan(textColor);
            style.setSpan(receiverSpan, startIndex, startIndex + secondLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.contentText.setText(style);
        return convertView;
    }
    public final class ReplyViewHolder {
        public TextView contentText;
    }
}
