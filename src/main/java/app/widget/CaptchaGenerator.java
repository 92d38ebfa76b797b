/*
 * The instance from getInstance is shared, so a setter called on it changes later pictures for
 * every caller. createBitmap makes a new code from the alphabet chosen by type and fills the
 * background. It then draws each character in a random colour with random boldness and draws
 * random lines over the text. getCode returns an empty string until the first createBitmap.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture code: random characters on a plain background, crossed by random lines. Each
 * createBitmap call makes a new code, which getCode then returns.
 */
public class CaptchaGenerator {

    public enum Type {
        NUMBER, LETTER, CHARS
    }

    private static final String NUMBERS = "0123456789";
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    private static CaptchaGenerator instance;

    private final Random random = new Random();
    private Type type = Type.CHARS;
    private int width = 200;
    private int height = 80;
    private int backgroundColor = Color.WHITE;
    private int codeLength = 4;
    private int lineNumber = 4;
    private int fontSize = 50;
    // Each character starts baseLeft plus up to rangeLeft pixels after the previous one; its
    // baseline lies baseTop plus up to rangeTop pixels from the top.
    private int baseLeft = 10;
    private int rangeLeft = 15;
    /**
     * Copies fontSize only when the object is built, so setFontSize leaves this at 50 unless
     * setPadding sets it too.
     */
    private int baseTop = fontSize;
    private int rangeTop = 20;

    private String code = "";

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public CaptchaGenerator setType(Type type) {
        this.type = type;
        return this;
    }

    public CaptchaGenerator setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public CaptchaGenerator setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public CaptchaGenerator setCodeLength(int length) {
        this.codeLength = length;
        return this;
    }

    public CaptchaGenerator setLineNumber(int number) {
        this.lineNumber = number;
        return this;
    }

    public CaptchaGenerator setFontSize(int size) {
        this.fontSize = size;
        return this;
    }

    public CaptchaGenerator setPadding(int baseLeft, int rangeLeft, int baseTop, int rangeTop) {
        this.baseLeft = baseLeft;
        this.rangeLeft = rangeLeft;
        this.baseTop = baseTop;
        this.rangeTop = rangeTop;
        return this;
    }

    public String getCode() {
        return code;
    }

    public Bitmap createBitmap() {
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        int left = 0;
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Offsets add up. With the defaults each step is 10 to 25 pixels, so four characters
            // start between x = 40 and x = 100. rangeLeft and rangeTop must be 0 or more, because
            // nextInt throws on a bound below 1.
            left += baseLeft + random.nextInt(rangeLeft + 1);
            int top = baseTop + random.nextInt(rangeTop + 1);
            canvas.drawText(String.valueOf(code.charAt(i)), left, top, paint);
        }

        paint.setStrokeWidth(2);
        for (int i = 0; i < lineNumber; i++) {
            paint.setColor(randomColor());
            // Endpoints fall anywhere in the bitmap, so width and height must be positive. Because
            // the lines are drawn after the text, they cross it.
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private String createCode() {
        String source;
        if (type == Type.NUMBER) {
            source = NUMBERS;
        } else if (type == Type.LETTER) {
            source = LETTERS;
        } else {
            source = NUMBERS.substring(2) + LETTERS;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            builder.append(source.charAt(random.nextInt(source.length())));
        }
        return builder.toString();
    }

    private int randomColor() {
        // Each channel stays below 200, so text and lines are never pure white.
        return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }
}
