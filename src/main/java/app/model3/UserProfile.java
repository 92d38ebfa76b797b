/*
 * Mutable holder for a user's avatar URL, nickname, age, height, gender and weight, each with a
 * plain getter and setter and no default set, so a new instance reads null for both strings and
 * zero for the numbers.
 */
package app.model3;

public class UserProfile {
    private String avatarUrl;
    private int ageYears;
    private int heightCm;
    private int gender;
    private String nickname;
    /**
     * Weight is a whole int here, so setWeightKg accepts no fraction.
     */
    private int weightKg;

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public int getAgeYears() {
        return this.ageYears;
    }

    public int getHeightCm() {
        return this.heightCm;
    }

    public int getGender() {
        return this.gender;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getWeightKg() {
        return this.weightKg;
    }

    public void setAvatarUrl(String str) {
        this.avatarUrl = str;
    }

    public void setAgeYears(int i) {
        this.ageYears = i;
    }

    public void setHeightCm(int i) {
        this.heightCm = i;
    }

    public void setGender(int i) {
        this.gender = i;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }

    public void setWeightKg(int i) {
        this.weightKg = i;
    }
}
