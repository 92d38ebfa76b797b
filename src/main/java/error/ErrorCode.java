package error;

/**
 * Result codes of the wristband protocol calls: 0 is success.
 */
public enum ErrorCode {
	SUCCESS(0), FAILED(-1);

	private final int code;

	ErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The constant of a code; any code other than 0 is FAILED. */
	public static ErrorCode fromCode(int code) {
		return code == 0 ? SUCCESS : FAILED;
	}
}
