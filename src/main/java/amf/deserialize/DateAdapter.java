/*
 * Wraps a java.util.Date and converts it on demand into the type a caller asks for. adapt tests
 * the target class against a fixed sequence of cases and returns on the first match. canAdaptTo
 * answers true for the same set of cases, so a true result means adapt will not throw for that
 * class.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.errors.SerializationException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;

public class DateAdapter implements TypeAdapter, Serializable {
	private static transient Class dateClass = Date.class;
	private static transient Class calendarClass = Calendar.class;
	private static transient Class objectClass = Object.class;
	private static transient Class stringClass = String.class;
	private static transient Class adapterClass = TypeAdapter.class;
	/**
	 * SimpleDateFormat is not thread-safe, so this one shared instance is used only inside a block
	 * synchronized on it. It formats in the JVM default time zone as month/day/year with 24-hour
	 * time.
	 */
	private static transient DateFormat formatter = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");

	/**
	 * Null when the class cannot be loaded, in which case both adapt and canAdaptTo skip the
	 * LocalDateTime case.
	 */
	private static transient Class localDateTimeClass = findLocalDateTimeClass();

	private static Class findLocalDateTimeClass() {
		try {
			return Class.forName("java.time.LocalDateTime");
		} catch (Throwable th) {
			return null;
		}
	}

	private Date date;

	public DateAdapter(Date date) {
		this.date = date;
		Calendar.getInstance().setTime(date);
	}

	public Object adapt(Type type) {
		if (!(type instanceof Class))
			throw new SerializationException("Cannot adapt date to " + type);

		Class clazz = (Class) type;

		if (adapterClass == clazz) {
			return this;
		}

		// Matches Date and any subclass of it, and returns the stored Date itself in each case.
		if (dateClass.isAssignableFrom(clazz)) {
			return date;
		}

		if (calendarClass.isAssignableFrom(clazz)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			return calendar;
		}

		if (long.class == clazz || Long.class == clazz) {
			return Long.valueOf(date.getTime());
		}

		if (stringClass.isAssignableFrom(clazz)) {
			synchronized (formatter) {
				return formatter.format(date);
			}
		}

		// The conversion uses UTC, so the wall-clock fields match the instant's UTC time rather
		// than the default zone.
		if ((localDateTimeClass != null)
				&& localDateTimeClass.isAssignableFrom(clazz)) {
			Instant instant = date.toInstant();
			return LocalDateTime.ofInstant(instant, ZoneOffset.UTC);
		}

		// Object is not assignable to Date, Calendar or String, so it only reaches this final case
		// and gets the plain Date.
		if (clazz == objectClass) {
			return date;
		}

		throw new SerializationException("unable to adapt date object to type "
				+ clazz);
	}

	public boolean canAdaptTo(Type type) {
		if (!(type instanceof Class))
			return false;

		Class clazz = (Class) type;

		return adapterClass == clazz || dateClass.isAssignableFrom(clazz)
				|| calendarClass.isAssignableFrom(clazz)
				|| long.class == clazz || Long.class == clazz
				|| stringClass.isAssignableFrom(clazz)
				|| (localDateTimeClass != null && localDateTimeClass.isAssignableFrom(clazz))
				|| clazz == objectClass;

	}

	public Object defaultAdapt() {
		return date;
	}

	public Class getDefaultType() {
		return Date.class;
	}
}
