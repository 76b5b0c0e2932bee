/*
 * Converts between a java.util.Date and the DER UTCTime or GeneralizedTime value of a Time. When
 * built from a Date, the form to write is chosen from the GMT year. When parsed, it is kept from
 * the input. setEncodingType can override it before toASN1.
 */
package belnenia.pki.asn1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime }.
 * 형을 정하지 않으면 2050년 전은 UTCTime, 그 뒤는 GeneralizedTime으로 쓴다(RFC 3280 4.1.2.5).
 */
public class ChoiceOfTime {
	private Date date;
	private ASN1Type type;

	/** 현재 시각 */
	public ChoiceOfTime() {
		this(new Date());
	}

	public ChoiceOfTime(Date date) {
		this.date = date;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		// The year is taken in GMT: 2049-12-31T23:59Z gives UTCTime, 2050-01-01T00:00Z gives
		// GeneralizedTime.
		type = c.get(Calendar.YEAR) < 2050 ? ASN1Type.UTCTime : ASN1Type.GeneralizedTime;
	}

	/** UTCTime 또는 GeneralizedTime 값에서 읽는다. */
	public ChoiceOfTime(ASN1 time) throws ASN1Exception {
		String s = (String) time.getValue();
		String pattern;
		if (time.instanceOf(ASN1Type.UTCTime)) {
			type = ASN1Type.UTCTime;
			pattern = "yyMMddHHmm";
		} else if (time.instanceOf(ASN1Type.GeneralizedTime)) {
			type = ASN1Type.GeneralizedTime;
			pattern = "yyyyMMddHHmm";
		} else {
			throw new ASN1Exception("시간 형이 아닙니다: " + time.getAsn1Type());
		}
		if (s == null || !s.endsWith("Z"))
			throw new ASN1Exception("GMT(Z) 시각이 아닙니다: " + s);
		String digits = s.substring(0, s.length() - 1);
		// Fractional seconds are dropped. Two extra digits mean seconds are present:
		// "491231235959Z" has 12 digits, 10 + 2, so the pattern becomes yyMMddHHmmss.
		int dot = digits.indexOf('.');
		if (dot >= 0) digits = digits.substring(0, dot);
		if (digits.length() == pattern.length() + 2) pattern += "ss";
		SimpleDateFormat f = format(pattern);
		if (type == ASN1Type.UTCTime) {
			// 두 자리 연도: 50 이상은 19xx, 미만은 20xx
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// Two-digit years are read from 1950 on: "49" means 2049, "50" means 1950.
			c.clear();
			c.set(1950, 0, 1, 0, 0, 0);
			f.set2DigitYearStart(c.getTime());
		}
		try {
			// A digit count other than the pattern's is rejected here, and non-lenient parsing
			// rejects out-of-range fields such as month 13.
			if (digits.length() != pattern.length()) throw new ParseException(s, 0);
			date = f.parse(digits);
		} catch (ParseException e) {
			throw new ASN1Exception("시각의 형식이 잘못되었습니다: " + s);
		}
	}

	/** 부호화할 형(ASN1Type.UTCTime 또는 ASN1Type.GeneralizedTime)을 정한다. */
	public void setEncodingType(ASN1Type type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public ASN1 toASN1() {
		// Output always carries seconds and Z; any type other than GeneralizedTime is written as
		// UTCTime.
		if (type == ASN1Type.GeneralizedTime)
			return new GeneralizedTime(format("yyyyMMddHHmmss").format(date) + "Z");
		return new UTCTime(format("yyMMddHHmmss").format(date) + "Z");
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		f.setLenient(false);
		return f;
	}

	public String toString() {
		return date.toString();
	}
}
