/*
 * Compound input field made of a text field and an optional label on its right, both inflated from
 * the input_box layout and configured from the InputBox styleable attributes. readAttributes must
 * run before init, because setupEditText and setupRightText consume the fields it fills. The box
 * is its own TextWatcher and forwards each edited text to an InputBoxListener through
 * onContentChanged. Taps on the right label reach onRightClick, and with no listener set both
 * events are dropped. restrictInput can additionally narrow which characters are typed.
 */
package com.ellelor.aijiakang.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import iHealth.AiJiaKang.MI.R;

public class InputBox extends LinearLayout implements TextWatcher{

    private View rootView;

    /**
     * Held only while readAttributes runs. It is recycled there and must not be read afterwards.
     */
    private TypedArray attributes;
    private String initialText;
    private String rightLabel;
    private int rightVisibility;
    private String hint;
    private int maxLength;
    private int inputType;

    private EditText editText;
    private TextView rightTextView;

    private InputBoxListener listener;

    public InputBox(Context context,AttributeSet attrs){
        super(context,attrs);
        readAttributes(attrs);
        init();
    }

    private void readAttributes(AttributeSet attrs){
        // 第一步：获取AttributeSet对象
        attributes = getContext().obtainStyledAttributes(attrs, R.styleable.InputBox);
        // 第二步：按下标取出各个属性
        initialText = attributes.getString(1);
        // Attributes are read by position, so each index must match its position in
        // R.styleable.InputBox. The defaults are visibility mode 0 (gone), max length 30 and input
        // type 4 (plain text).
        rightLabel = attributes.getString(4);
        rightVisibility = attributes.getInt(6,0);
        hint = attributes.getString(2);
        maxLength = attributes.getInt(3,30);
        inputType = attributes.getInt(0,4);

        attributes.recycle(); // 回收
    }

    private void setupEditText(){

        editText = (EditText)rootView.findViewById(R.id.editText);

        editText.setText(initialText);
        editText.setHint(hint);
        // Replaces any existing filters with a single length cap. For example, maxLength 11 stops
        // input at eleven characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // An inputType outside 0 to 4 matches no case, so the field keeps the input type set in
        // the layout.
        switch (inputType){
            case 0:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Added after setText, so setting the initial text does not trigger onContentChanged.
        editText.addTextChangedListener(this);
    }

    private void setupRightText(){

        rightTextView = (TextView)rootView.findViewById(R.id.txt_get);

        // Mode 0 removes the label from the layout, 1 shows it, and any other value hides it while
        // keeping its space.
        switch (rightVisibility){
            case 0:
                rightTextView.setVisibility(View.GONE);
                break;
            case 1:
                rightTextView.setVisibility(View.VISIBLE);
                break;
            default:
                rightTextView.setVisibility(View.INVISIBLE);
                break;
        }

        rightTextView.setText(rightLabel);

        // The listener is read at click time, so a listener set later with setInputBoxListener
        // still receives clicks.
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRightClick();
                }
            }
        });

    }

    private void init(){
        rootView = View.inflate(getContext(), R.layout.input_box,this);
        setupEditText();
        setupRightText();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Content is passed here untrimmed, unlike getInputContent.
        String str = s==null?"":s.toString();
        if(listener != null){
            listener.onContentChanged(str);
        }
    }

    public void restrictInput(){
        // Limits key input to the listed digits, letters and symbols. The watcher added below also
        // deletes characters in the ideograph range from the text after each change.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^*()_-:"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        char tempchar = s.charAt(i);
                        // 删除汉字
                        if (tempchar >= 0x4e00 && tempchar <= 0x9fff) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public String getInputContent(){
        // Trimmed, so surrounding spaces never count toward callers' length checks.
        return editText.getText().toString().trim();
    }

    public EditText getInputEditText(){
        return editText;
    }

    public TextView getTxtRight(){
        return rightTextView;
    }

    // 是否可点击
    public void setRightClickable(boolean clickable){
        // Only clickability changes. The label's text and colour are left to the caller.
        rightTextView.setClickable(clickable);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // 监听器相关
    public void setInputBoxListener(InputBoxListener listener) {
        this.listener = listener;
    }

    public interface InputBoxListener{
        void onRightClick(); // 右边按钮点击
        void onContentChanged(String content); // 输入框内容改变
    }

    public void setInputContent(String text){
        // Triggers afterTextChanged, so a listener that is set also hears about programmatic
        // changes.
        editText.setText(text);
    }

    public void setInputType(int type){
        // Overrides whatever input type setupEditText chose from the attribute.
        editText.setInputType(type);
    }

    public void setRightText(String text){
        rightTextView.setText(text);
    }
}
