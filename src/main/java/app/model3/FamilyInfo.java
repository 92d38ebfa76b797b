/*
 * Mutable holder for one family, filled and read through plain getters and setters that store each
 * value as given.
 */
package app.model3;

/**
 * A family (name, logo, voice greeting): a row of TB_FAMILYINFO.
 */
public class FamilyInfo {
    private int familyId;
    private int createrId;
    private String familyName;
    /**
     * logo and logoTs are set by separate calls and neither setter touches the other, so a new
     * logo leaves logoTs unchanged unless setLogoTs is called too.
     */
    private String logo;
    private long logoTs;
    /**
     * voice and voiceTs follow the same rule, and ts is a third, independent long that neither
     * pair updates.
     */
    private String voice;
    private long voiceTs;
    private long ts;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getLogoTs() {
        return logoTs;
    }

    public void setLogoTs(long logoTs) {
        this.logoTs = logoTs;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public long getVoiceTs() {
        return voiceTs;
    }

    public void setVoiceTs(long voiceTs) {
        this.voiceTs = voiceTs;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
