/*
 * Mutable profile and login settings for one user: identity and contact strings, body measures,
 * cloud binding, sync and logo timestamps, and remember-password and auto-login flags. The
 * constructor and field initializers give every string an empty value and preset several numbers,
 * so a fresh instance holds no null strings. Each field then has a plain getter and setter, and
 * toString prints them all on one line.
 */
package app.model3;

public class UserInfo {
    private int cloudSerialNumber;
    private String cloudUserMac;
    private String email;
    private int gender;
    private int height;
    private String language;
    /**
     * Stored as a string, unlike the long timestamps syncTimestamp, logoTs and birthDay, so this
     * class applies no time format to it.
     */
    private String lastTime;
    private String logo;
    private long logoTs;
    private String name;
    private String nation;
    private String passWord;
    private long syncTimestamp;
    private int userCloud;
    private int userId;
    private String userName;
    /**
     * The only float field; UserProfile keeps weight as an int instead.
     */
    private float weight;
    private int isRememberPassword;
    private int autoLogin;
    /**
     * Starts at 1999 rather than zero, so a profile with no rate set still returns that value from
     * getBasalMetabolicRate.
     */
    private int basalMetabolicRate = 1999;
    /**
     * Initialized here instead of in the constructor; the result is the same empty string.
     */
    private String timeZone = new String();
    private int aerobicCount;
    private int isSporter;
    private long birthDay;

    /**
     * Strings become empty so getters return non-null until a setter stores null; the three int
     * flags below start at 1 rather than zero, and every other unset number starts at zero apart
     * from the 1999 rate.
     */
    public UserInfo() {
        this.userName = new String();
        this.passWord = new String();
        this.email = new String();
        this.name = new String();
        this.nation = new String();
        this.language = new String();
        this.logo = new String();
        this.lastTime = new String();
        this.cloudUserMac = new String();
        this.isRememberPassword = 1;
        this.autoLogin = 1;
        this.aerobicCount = 1;
    }

    public void setBirthDay(long j) {
        this.birthDay = j;
    }

    public void setBasalMetabolicRate(int i) {
        this.basalMetabolicRate = i;
    }

    public void setCloudSerialNumber(int i) {
        this.cloudSerialNumber = i;
    }

    public void setCloudUserMac(String str) {
        this.cloudUserMac = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setGender(int i) {
        this.gender = i;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setIsRememberPassword(int i) {
        this.isRememberPassword = i;
    }

    public void setIsSporter(int i) {
        this.isSporter = i;
    }

    public void setLanguage(String str) {
        this.language = str;
    }

    public void setLastTime(String str) {
        this.lastTime = str;
    }

    public void setLogo(String str) {
        this.logo = str;
    }

    public void setLogoTs(long j) {
        this.logoTs = j;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNation(String str) {
        this.nation = str;
    }

    public void setPassWord(String str) {
        this.passWord = str;
    }

    public void setSyncTimestamp(long j) {
        this.syncTimestamp = j;
    }

    public void setTimeZone(String str) {
        this.timeZone = str;
    }

    public void setUserCloud(int i) {
        this.userCloud = i;
    }

    public void setUserId(int i) {
        this.userId = i;
    }

    public void setUserName(String str) {
        this.userName = str;
    }

    public void setWeight(float f) {
        this.weight = f;
    }

    /**
     * Activity level is held in aerobicCount, so getActivityLevel and setActivityLevel read and
     * write that field, and toString prints it as ActivityLevel.
     */
    public int getActivityLevel() {
        return this.aerobicCount;
    }

    public int getAutoLogin() {
        return this.autoLogin;
    }

    public long getBirthDay() {
        return this.birthDay;
    }

    public int getBasalMetabolicRate() {
        return this.basalMetabolicRate;
    }

    public int getCloudSerialNumber() {
        return this.cloudSerialNumber;
    }

    public String getCloudUserMac() {
        return this.cloudUserMac;
    }

    public String getEmail() {
        return this.email;
    }

    public int getGender() {
        return this.gender;
    }

    public int getHeight() {
        return this.height;
    }

    public int getIsRememberPassword() {
        return this.isRememberPassword;
    }

    public int getIsSporter() {
        return this.isSporter;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getLastTime() {
        return this.lastTime;
    }

    public String getLogo() {
        return this.logo;
    }

    public long getLogoTs() {
        return this.logoTs;
    }

    public String getName() {
        return this.name;
    }

    public String getNation() {
        return this.nation;
    }

    public String getPassWord() {
        return this.passWord;
    }

    public long getSyncTimestamp() {
        return this.syncTimestamp;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public int getUserCloud() {
        return this.userCloud;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setActivityLevel(int i) {
        this.aerobicCount = i;
    }

    public void setAutoLogin(int i) {
        this.autoLogin = i;
    }

    @Override
    public String toString() {
        // Prints all 24 fields, password included, with labels that partly differ from field
        // names: TS is syncTimestamp, LogoTS is logoTs, ActivityLevel is aerobicCount and bmr is
        // basalMetabolicRate.
        return "Data_TB_UserInfo [UserName=" + this.userName + ", PassWord=" + this.passWord + ", UserId=" + this.userId + ", BirthDay=" + this.birthDay + ", Email=" + this.email + ", Gender=" + this.gender + ", IsSporter=" + this.isSporter + ", Name=" + this.name + ", Height=" + this.height + ", Weight=" + this.weight + ", Nation=" + this.nation + ", Language=" + this.language + ", UserCloud=" + this.userCloud + ", TS=" + this.syncTimestamp + ", Logo=" + this.logo + ", LogoTS=" + this.logoTs + ", ActivityLevel=" + this.aerobicCount + ", IsRememberPassword=" + this.isRememberPassword + ", AntoLogin=" + this.autoLogin + ", LastTime=" + this.lastTime + ", TimeZone=" + this.timeZone + ", cloudSerialNumber=" + this.cloudSerialNumber + ", cloudUserMac=" + this.cloudUserMac + ", bmr=" + this.basalMetabolicRate + "]";
    }
}
