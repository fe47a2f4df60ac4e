package com.google.extra;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** Stand-in for the maker's fee data reader: the app id and the fee points of an assets file such as feedata.xml. */
public class FeeInfo {

	public static class FeeItem {
		public final int id;
		public final int price;
		public final String code;

		FeeItem(int id, int price, String code) {
			this.id = id;
			this.price = price;
			this.code = code;
		}
	}

	private String mAppId;
	private final List<FeeItem> mFeeItems = new ArrayList<>();

	public void loadXmlFile(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals("feedata")) {
					mAppId = parser.getAttributeValue(null, "appid");
				} else if (parser.getName().equals("fee")) {
					mFeeItems.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
							Integer.parseInt(parser.getAttributeValue(null, "price")), parser.getAttributeValue(null, "code")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getmAppId() {
		return mAppId;
	}

	public List<FeeItem> getFeeItems() {
		return mFeeItems;
	}
}
