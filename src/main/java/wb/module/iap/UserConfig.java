/*
 * Reads the asset "User.config" and pulls boolean flags from tag pairs such as <IsGM>true</IsGM>
 * by substring search, with no XML parser. Flags absent from the file keep their defaults.
 * PayHelper uses the Support flags to choose a payer per operator, the Contains flags to decide
 * which SDKs initIAP starts, and IsWO and IsEgameUni as overrides.
 */
package wb.module.iap;

import android.content.Context;

import com.google.extra.SysManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import wb.module.extra.MDebug;

public class UserConfig {

	/**
	 * Only the Contains flags default to true; each other flag stays false unless the file sets
	 * it.
	 */
	private boolean mContainsMM = true;
	private boolean mContainsQP = true;
	private boolean mSupportMM;
	private boolean mSupportUnionWo;
	private boolean mSupportCTE;
	private boolean mSupportEGame;
	private boolean mSupportGM;
	private boolean mIsEGame;
	private boolean mIsGM;
	private boolean mIsWO;
	private boolean mEgameUni = false;

	public UserConfig(Context context) {
		loadConfigFromAssets(context, "User.config");

	}

	/**
	 * Returns -1 when the file is missing or empty, leaving every default in place, and 0
	 * otherwise. Boolean.parseBoolean accepts only "true", ignoring case, so "<IsWO> true</IsWO>"
	 * yields false.
	 */
	public int loadConfigFromAssets(Context context, String fileName) {
		String buyerContent = getStringFromAssetsFile(context, fileName);
		if (buyerContent != null && buyerContent.length() != 0) {
			MDebug.Log("content = " + buyerContent);
			System.out.println("content = " + buyerContent);
		} else {
			return -1;
		}
		SysManager.getSimOperator(context);
		String temp;
		temp = getValue(buyerContent, "<SupportMM>", "</SupportMM>");
		if (temp != null) {
			mSupportMM = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<SupportCTE>", "</SupportCTE>");
		if (temp != null) {
			mSupportCTE = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<SupportUnionWo>",
				"</SupportUnionWo>");
		if (temp != null) {
			mSupportUnionWo = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<SupportGM>", "</SupportGM>");
		if (temp != null) {
			mSupportGM = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<SupportEGame>", "</SupportEGame>");
		if (temp != null) {
			mSupportEGame = Boolean.parseBoolean(temp);
		}

		temp = getValue(buyerContent, "<ContainsMM>", "</ContainsMM>");
		if (temp != null) {
			mContainsMM = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<ContainsQP>", "</ContainsQP>");
		if (temp != null) {
			mContainsQP = Boolean.parseBoolean(temp);
		}

		temp = getValue(buyerContent, "<IsEGame>", "</IsEGame>");
		if (temp != null) {
			mIsEGame = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<IsGM>", "</IsGM>");
		if (temp != null) {
			mIsGM = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<IsWO>", "</IsWO>");
		if (temp != null) {
			mIsWO = Boolean.parseBoolean(temp);
		}
		temp = getValue(buyerContent, "<IsEgameUni>", "</IsEgameUni>");
		if (temp != null) {
			mEgameUni = Boolean.parseBoolean(temp);
		}

		return 0;
	}

	public boolean isSupportMM() {
		return mSupportMM;
	}

	public boolean isSupportGM() {
		return mSupportGM;
	}

	public boolean isSupportUnionWo() {
		return mSupportUnionWo;
	}

	public boolean isSupportCTE() {
		return mSupportCTE;
	}

	public boolean isSupportEGame() {
		return mSupportEGame;
	}

	public boolean isContainsMM() {
		return mContainsMM;
	}

	public boolean isContainsQP() {
		return mContainsQP;
	}

	public boolean isGm() {
		return mIsGM;
	}

	public boolean isEGame() {
		// IsEgameUni alone also counts as an EGame build.
		return mIsEGame || mEgameUni;
	}

	public boolean isEgameUni() {
		return mEgameUni;
	}

	public boolean isWO() {
		return mIsWO;
	}

	/**
	 * Uses the first occurrence of each tag. For "<IsGM>true</IsGM>", start is 0 + 6 and end is
	 * 10, giving "true". Returns null when either tag is absent.
	 */
	private String getValue(String result, String startstr, String endstr) {
		int start = result.indexOf(startstr);
		if (start > -1) {
			start = start + startstr.length();
			int end = result.indexOf(endstr);
			if (end > -1) {
				return result.substring(start, end);
			}
		}
		return null;
	}

	/**
	 * Lines are joined without separators, so a tag split across lines still matches. A missing
	 * asset leaves the builder empty and gives "", while a read error returns null.
	 */
	private String getStringFromAssetsFile(Context context, String fileName) {

		String str = null;
		StringBuilder readstring = new StringBuilder();
		try {
			InputStream instream = context.getAssets().open(fileName);
			if (instream == null) {
				return str;
			}
			BufferedReader bufferreader = new BufferedReader(
					new InputStreamReader(instream));
			try {
				// Reading stops as soon as the reader reports that it has nothing ready.
				while (bufferreader.ready()) {
					String str1 = bufferreader.readLine();
					readstring.append(str1);
				}
				bufferreader.close();

			} catch (IOException e1) {
				return str;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		str = readstring.toString();

		return str;
	}
}
