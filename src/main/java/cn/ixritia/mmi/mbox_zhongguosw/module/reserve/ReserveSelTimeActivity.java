/*
 * Lets the user pick a reservation date on three linked wheels, bounded by the "startTime" and
 * "endTime" intent extras, and one hourly slot from the "am" and "pm" extras, then returns the
 * choice to the calling activity. onCreateView finds the views. initData then reads the extras,
 * builds the slot buttons through initTime and fills two lookup maps: year labels to month labels,
 * and year-and-month keys to day labels. reshData binds those maps to the wheels and rewires the
 * lower wheels whenever an upper one changes. Selecting a slot stores its label in timeStr, which
 * onClick joins with the wheels' current labels into one date-and-time string.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.wheel.widget.ArrayWheelAdapter;
import cm.yicha.mmi.comm.view.wheel.widget.OnWheelChangedListener;
import cm.yicha.mmi.comm.view.wheel.widget.OnWheelScrollListener;
import cm.yicha.mmi.comm.view.wheel.widget.WheelView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约时间选择
 */
public class ReserveSelTimeActivity extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; reshData looks the wheels up in it, so it must be set
	 * first.
	 */
	private View layout;
	/**
	 * Wheels whose adapters are rebuilt from the two maps; month and day always show the lists for
	 * whatever year and month are current.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;

	/**
	 * Bounds read from the intent in the "yyyy-MM-dd HH:mm:ss" form strToDateLong expects; only
	 * their date part shapes the wheels.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Semicolon-separated whole hours; initTime turns each one into a slot button.
	 */
	private String am;
	private String pm;
	/**
	 * Label of the selected slot, such as "08:00", or null once the selected slot is tapped again;
	 * onClick refuses to finish while it is blank.
	 */
	String timeStr;

	/**
	 * Maps a year label such as "2013年" to that year's selectable month labels in order, with
	 * single-digit months padded by a leading space, e.g. " 3月".
	 */
	private Map<String, String[]> yearToMonth = new HashMap<String, String[]>();
	/**
	 * Maps a key made of the year label plus the unpadded month label, e.g. "2013年3月", to that
	 * month's selectable day labels; readers build the key by trimming and joining the two wheel
	 * labels.
	 */
	private Map<String, String[]> yearMothToDay = new HashMap<String, String[]>();

	/**
	 * Full-month day labels, shared by every month that lies wholly inside the range; single-digit
	 * days carry a leading space like the month labels.
	 */
	private final static String[] DAY31 = { " 1日", " 2日", " 3日", " 4日", " 5日",
			" 6日", " 7日", " 8日", " 9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日" };

	private final static String[] DAY30 = { " 1日", " 2日", " 3日", " 4日", " 5日",
			" 6日", " 7日", " 8日", " 9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日", "29日", "30日" };

	private final static String[] DAY29 = { " 1日", " 2日", " 3日", " 4日", " 5日",
			" 6日", " 7日", " 8日", " 9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日", "29日" };

	private final static String[] DAY28 = { " 1日", " 2日", " 3日", " 4日", " 5日",
			" 6日", " 7日", " 8日", " 9日", "10日", "11日", "12日", "13日", "14日",
			"15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
			"24日", "25日", "26日", "27日", "28日" };

	/**
	 * Parallel arrays of the years from start to end inclusive: labels for the wheel and numbers
	 * for date math. Index i in one matches index i in the other and on the year wheel.
	 */
	String[] syear = null;
	int[] iyear = null;
	/**
	 * Containers the slot rows are added to; they must be found before initData calls initTime.
	 */
	LinearLayout amLayout = null;
	LinearLayout pmLayout = null;

	/**
	 * Hold the index of the selected morning or afternoon slot. Every new selection clears both
	 * maps first, so at most one entry exists across them, and a hit means this very button is the
	 * selected one.
	 */
	private Map<Integer, Integer> holdAm = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> holdPm = new HashMap<Integer, Integer>();

	/**
	 * Button currently drawn as selected; when another slot is picked, its colours and background
	 * are reset before this field moves to the new button.
	 */
	Button redBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.mbox_t_complex_reserve_sel_time,
				container, false);
		TextView textView = (TextView) layout.findViewById(R.id.text_title);
		textView.setText("预约时间");
		View showLeft = layout.findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.product_back_selector);
		showLeft.setOnClickListener(this);
		amLayout = (LinearLayout) layout.findViewById(R.id.sel_am);
		pmLayout = (LinearLayout) layout.findViewById(R.id.sel_pm);
		View showRight = layout.findViewById(R.id.show_right);
		showRight.setBackgroundResource(R.drawable.address_add_selector);
		showRight.setOnClickListener(this);
		// initData must run before reshData, which reads syear and both maps that initData fills.
		initData();
		reshData();

		super.setTitleBg(layout);
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.show_right:
			Intent i = new Intent();
			// All three labels are read from the maps by the wheels' current indices, so they
			// match whatever adapters the change listeners last set.
			int currentYear = iyear[year.getCurrentItem()];
			String currentSYear = syear[year.getCurrentItem()];
			String currentSMonth = yearToMonth.get(syear[year.getCurrentItem()])[month
					.getCurrentItem()];
			// This still refers to the day wheel field; the int named day declared below shadows
			// it only from its declaration onward.
			String currentSDay = yearMothToDay.get(currentSYear.trim()
					+ currentSMonth.trim())[day.getCurrentItem()];

			// Labels are stripped of padding and unit before parsing, e.g. " 3月" becomes 3.
			int currentMonth = Integer.parseInt(currentSMonth.trim().replace(
					"月", ""));
			int day = Integer.parseInt(currentSDay.trim().replace("日", ""));
			if (StringUtil.isBlank(timeStr)) {
				ToastUtil.showToast(getActivity(), "请选择时间");
				return;
			}

			// Month and day are zero-padded, so year 2013, month 3, day 5 and slot "08:00" give
			// "2013-03-05 08:00".
			String time = currentYear + "-";
			if (currentMonth < 10) {
				time += "0" + currentMonth + "-";
			} else {
				time += currentMonth + "-";
			}
			if (day < 10) {
				time += "0" + day + " ";
			} else {
				time += day + " ";
			}
			time += timeStr;
			i.putExtra("time", time);
			// The caller receives the string under the "time" extra with result code 10.
			getActivity().setResult(10, i);
			getActivity().finish();
		default:
			break;
		}
	}

	/**
	 * Builds syear and iyear, then yearToMonth, then yearMothToDay; each step reads the one before
	 * it, and the day pass stops once it has filled the end month.
	 */
	private void initData() {
		startTime = getActivity().getIntent().getStringExtra("startTime");
		endTime = getActivity().getIntent().getStringExtra("endTime");
		am = getActivity().getIntent().getStringExtra("am");
		pm = getActivity().getIntent().getStringExtra("pm");
		// Runs before the date work, so the slot buttons exist before the wheels are set up.
		initTime(am, pm);

		// end must not fall before start, or the array sizes below become negative.
		Calendar start = strToDateLong(startTime);
		Calendar end = strToDateLong(endTime);

		// One entry per calendar year the range touches; a range from 2013 into 2015 gives three.
		syear = new String[end.get(Calendar.YEAR)
				- start.get(Calendar.YEAR) + 1];
		iyear = new int[end.get(Calendar.YEAR)
				- start.get(Calendar.YEAR) + 1];
		int count = 0;
		for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
			syear[count] = y + "年";
			iyear[count] = y;
			count++;
		}

		count = 0;
		String[] smonth;
		// Within a single year the months run from the start month to the end month; a
		// single-month range gets just that month's label.
		if (iyear.length == 1) {
			if (start.get(Calendar.MONTH) + 1 == end.get(Calendar.MONTH) + 1) {
				if (start.get(Calendar.MONTH) + 1 >= 10) {
					yearToMonth.put(syear[0], new String[] { start
							.get(Calendar.MONTH) + 1 + "月" });
				} else {
					yearToMonth
							.put(syear[0],
									new String[] { " "
											+ (start.get(Calendar.MONTH) + 1)
											+ "月" });
				}
			} else {
				// March to May gives 5 - 3 + 1 = 3 labels: " 3月", " 4月", " 5月".
				smonth = new String[end.get(Calendar.MONTH)
						- start.get(Calendar.MONTH) + 1];
				count = 0;
				for (int m = start.get(Calendar.MONTH) + 1; m <= end
						.get(Calendar.MONTH) + 1; m++) {
					if (m < 10) {
						smonth[count] = " " + m + "月";
					} else {
						smonth[count] = m + "月";
					}
					count++;
				}
				yearToMonth.put(syear[0], smonth);
			}
		} else {
			count = 0;
			for (int j = 0; j < syear.length; j++) {

				// The first year runs from the start month to December, the last year from January
				// to the end month, and any year between gets all twelve; 2013-11 to 2015-02 gives
				// 11–12, 1–12 and 1–2.
				if (j == 0) {
					smonth = new String[12 - (start.get(Calendar.MONTH) + 1)
							+ 1];
					for (int f = start.get(Calendar.MONTH) + 1; f <= 12; f++) {
						if (f < 10) {
							smonth[count] = " " + f + "月";
						} else {
							smonth[count] = f + "月";
						}
						count++;
					}
					yearToMonth.put(syear[0], smonth);
				} else if (j == syear.length - 1) {
					// Sized by the end month, so index f - 1 fills it without a counter.
					smonth = new String[end.get(Calendar.MONTH) + 1];
					for (int f = 1; f <= end.get(Calendar.MONTH) + 1; f++) {
						if (f < 10) {
							smonth[f - 1] = " " + f + "月";
						} else {
							smonth[f - 1] = f + "月";
						}
					}
					yearToMonth.put(syear[j], smonth);
					break;
				} else {
					yearToMonth.put(syear[j], new String[] { " 1月", " 2月", " 3月",
							" 4月", " 5月", " 6月", " 7月", " 8月", " 9月", "10月",
							"11月", "12月" });
				}

			}
		}

		count = 0;
		if (iyear.length == 1) {
			String[] sday;
			// A same-month range lists the start day through the end day; the 5th to the 10th
			// gives six labels.
			if (start.get(Calendar.MONTH) + 1 == end.get(Calendar.MONTH) + 1) {
				sday = new String[end.get(Calendar.DAY_OF_MONTH)
						- start.get(Calendar.DAY_OF_MONTH) + 1];
				for (int dd = start.get(Calendar.DAY_OF_MONTH); dd <= end
						.get(Calendar.DAY_OF_MONTH); dd++) {
					if (dd < 10) {
						sday[count] = " " + dd + "日";
					} else {
						sday[count] = dd + "日";
					}
					count++;
				}
				yearMothToDay.put(syear[0] + (start.get(Calendar.MONTH) + 1)
						+ "月", sday);
			} else {
				count = 0;
				for (int m = start.get(Calendar.MONTH) + 1; m <= end
						.get(Calendar.MONTH) + 1; m++) {
					// The start month runs from the start day to its last day; a start of
					// 2013-03-05 gives 31 - 5 + 1 = 27 labels.
					if (m == start.get(Calendar.MONTH) + 1) {
						sday = new String[getMaxDay(iyear[0],
								start.get(Calendar.MONTH) + 1)
								- start.get(Calendar.DAY_OF_MONTH)
								+ 1];
						for (int yd = start.get(Calendar.DAY_OF_MONTH); yd <= getMaxDay(
								iyear[0], start.get(Calendar.MONTH) + 1); yd++) {
							if (yd < 10) {
								sday[count] = " " + yd + "日";
							} else {
								sday[count] = yd + "日";
							}
							count++;
						}
						yearMothToDay.put(syear[0]
								+ (start.get(Calendar.MONTH) + 1) + "月", sday);
					} else {
						// Reset because the end-month array fills from index 0 again.
						count = 0;
						if (m == end.get(Calendar.MONTH) + 1) {
							// The end month lists days 1 through the end day; the method returns
							// after storing it because it is the range's last month.
							sday = new String[end.get(Calendar.DAY_OF_MONTH)];

							for (int yd = 1; yd <= end
									.get(Calendar.DAY_OF_MONTH); yd++) {
								if (yd < 10) {
									sday[count] = " " + yd + "日";
								} else {
									sday[count] = yd + "日";
								}
								count++;
							}
							yearMothToDay.put(syear[0]
									+ (end.get(Calendar.MONTH) + 1) + "月", sday);
							return;
						} else {
							// This array is used only for its length; the shared constant array
							// with that many days is stored instead.
							sday = new String[getMaxDay(iyear[0], m)];
							if (sday.length == 28) {
								yearMothToDay.put(syear[0] + m + "月", DAY28);
							} else if (sday.length == 29) {
								yearMothToDay.put(syear[0] + m + "月", DAY29);
							} else if (sday.length == 30) {
								yearMothToDay.put(syear[0] + m + "月", DAY30);
							} else if (sday.length == 31) {
								yearMothToDay.put(syear[0] + m + "月", DAY31);
							}
						}

					}
				}
			}
		} else {
			// Walks the month labels built above; getIntMonth turns each back into a number for
			// getMaxDay and for the key.
			for (int y = 0; y < syear.length; y++) {
				String[] months = yearToMonth.get(syear[y]);
				count = 0;
				for (int m = 0; m < months.length; m++) {
					int currentMonth = getIntMonth(months[m]);
					// Only the first month of the first year starts mid-month, and only the last
					// month of the last year stops early; every other month is stored whole.
					if (y == 0 && m == 0) {
						String[] sday = new String[getMaxDay(iyear[y],
								currentMonth)
								- start.get(Calendar.DAY_OF_MONTH) + 1];
						for (int i = start.get(Calendar.DAY_OF_MONTH); i <= getMaxDay(
								iyear[y], currentMonth); i++) {
							if (i < 10) {
								sday[count] = " " + i + "日";
							} else {
								sday[count] = i + "日";
							}
							count++;
						}
						yearMothToDay.put(syear[y].trim() + currentMonth + "月",
								sday);
					} else if (y == syear.length - 1
							&& m == months.length - 1) {
						String[] sday = new String[end
								.get(Calendar.DAY_OF_MONTH)];
						for (int i = 1; i <= end.get(Calendar.DAY_OF_MONTH); i++) {
							if (i < 10) {
								sday[i - 1] = " " + i + "日";
							} else {
								sday[i - 1] = i + "日";
							}
						}
						yearMothToDay.put(syear[y].trim() + currentMonth + "月",
								sday);
						// Returning here ends both loops once the end month is stored.
						return;
					} else {
						String[] sday = new String[getMaxDay(iyear[y],
								currentMonth)];
						if (sday.length == 28) {
							yearMothToDay.put(syear[y] + currentMonth + "月",
									DAY28);
						} else if (sday.length == 29) {
							yearMothToDay.put(syear[y] + currentMonth + "月",
									DAY29);
						} else if (sday.length == 30) {
							yearMothToDay.put(syear[y] + currentMonth + "月",
									DAY30);
						} else if (sday.length == 31) {
							yearMothToDay.put(syear[y] + currentMonth + "月",
									DAY31);
						}
					}
				}
			}
		}
	}

	/**
	 * 时间段选择初始化
	 */
	private void initTime(String am, String pm) {
		// Builds one button per listed hour in the morning and afternoon containers, four to a
		// row; newLayout holds the current row and is replaced on every fourth button.
		LinearLayout newLayout = null;
		String[] time;

		if (StringUtil.isNotBlank(am)) {
			time = am.split(";");
			for (int i = 0; i < time.length; i++) {
				// A new row starts at indices 0, 4, 8 and so on; rows after the first get a top
				// margin of 10 times density.
				if (i % 4 == 0) {
					newLayout = new LinearLayout(getActivity());
					LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					if (i > 0) {
						newParam.setMargins(0,
								(int) (10 * MBoxApplication.density), 0, 0);
					}
					newParam.gravity = Gravity.LEFT;
					amLayout.addView(newLayout, newParam);
				}
				Button newBtn = new Button(getActivity());
				newBtn.setBackgroundResource(R.drawable.server_normal);
				newBtn.setTextColor(getResources().getColorStateList(
						R.color.reserve_text_color));
				// Each entry must parse as an integer; hour 8 shows as "08:00" and 14 as "14:00".
				if (Integer.parseInt(time[i]) < 10) {
					newBtn.setText("0" + time[i] + ":00");
				} else {
					newBtn.setText(time[i] + ":00");
				}
				// Below a screen width of 800 the text size drops to 12.
				if (MBoxApplication.screenWidth < 800) {
					newBtn.setTextSize(12);
				}
				LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnParam.setMargins((int) (10 * MBoxApplication.density), 0, 0,
						0);
				newBtn.setPadding((int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density));
				newBtn.setGravity(Gravity.CENTER);
				// Index captured for the listener and used as the holdAm key; morning and
				// afternoon slots with the same index are told apart only by which map holds them.
				final int b = i;
				newBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Button myBtn = (Button) view;
						// Tapping the selected slot deselects it and empties timeStr, so onClick
						// will ask for a time again.
						if (holdAm.get(b) != null) {
							holdAm.remove(b);
							timeStr = null;
							myBtn.setTextColor(getResources()
									.getColorStateList(
											R.color.reserve_text_color));
							myBtn.setBackgroundResource(R.drawable.server_normal);
						} else {
							// The slot picked before is let go, so a tap on it selects it again.
							holdAm.clear();
							holdPm.clear();
							holdAm.put(b, b);
							myBtn.setTextColor(getResources()
									.getColorStateList(R.color.color_white));
							myBtn.setBackgroundResource(R.drawable.server_sel);
							timeStr = myBtn.getText().toString();

							// Restores the look of the previously selected button, whichever list
							// it came from, before this one takes its place.
							if (redBtn != null) {
								redBtn.setTextColor(getResources()
										.getColorStateList(
												R.color.reserve_text_color));
								redBtn.setBackgroundResource(R.drawable.server_normal);
								redBtn.setPadding(
										(int) (10 * MBoxApplication.density),
										(int) (10 * MBoxApplication.density),
										(int) (10 * MBoxApplication.density),
										(int) (10 * MBoxApplication.density));
							}
							redBtn = myBtn;
						}
						// Padding is set again after the background changes, since
						// setBackgroundResource can replace a view's padding with the drawable's
						// own.
						myBtn.setPadding((int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density));

					}
				});
				newLayout.addView(newBtn, btnParam);
			}
		}
		if (StringUtil.isNotBlank(pm)) {
			time = pm.split(";");
			for (int i = 0; i < time.length; i++) {
				if (i % 4 == 0) {
					newLayout = new LinearLayout(getActivity());
					LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Afternoon rows, unlike morning ones, set a weight sum of 4 to match up to
					// four buttons of weight 1 each.
					newLayout.setWeightSum(4f);
					if (i > 0) {
						newParam.setMargins(0,
								(int) (10 * MBoxApplication.density), 0, 0);
					}
					newParam.gravity = Gravity.LEFT;
					newLayout.setGravity(Gravity.LEFT);
					pmLayout.addView(newLayout, newParam);
				}
				Button newBtn = new Button(getActivity());
				final int b = i;
				// Same selection logic as the morning buttons, with holdPm as the map checked
				// first.
				newBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Button myBtn = (Button) view;
						if (holdPm.get(b) != null) {
							holdPm.remove(b);
							timeStr = null;
							myBtn.setTextColor(getResources()
									.getColorStateList(
											R.color.reserve_text_color));
							myBtn.setBackgroundResource(R.drawable.server_normal);
						} else {
							// The slot picked before is let go, so a tap on it selects it again.
							holdAm.clear();
							holdPm.clear();
							holdPm.put(b, b);
							myBtn.setTextColor(getResources()
									.getColorStateList(R.color.color_white));
							myBtn.setBackgroundResource(R.drawable.server_sel);
							timeStr = myBtn.getText().toString();

							if (redBtn != null) {
								redBtn.setTextColor(getResources()
										.getColorStateList(
												R.color.reserve_text_color));
								redBtn.setBackgroundResource(R.drawable.server_normal);
								redBtn.setPadding(
										(int) (10 * MBoxApplication.density),
										(int) (10 * MBoxApplication.density),
										(int) (10 * MBoxApplication.density),
										(int) (10 * MBoxApplication.density));
							}

							redBtn = myBtn;
						}
						myBtn.setPadding((int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density),
								(int) (10 * MBoxApplication.density));
					}
				});
				newBtn.setTextColor(getResources().getColorStateList(
						R.color.reserve_text_color));
				newBtn.setBackgroundResource(R.drawable.server_normal);
				if (Integer.parseInt(time[i]) < 10) {
					newBtn.setText("0" + time[i] + ":00");
				} else {
					newBtn.setText(time[i] + ":00");
				}

				if (MBoxApplication.screenWidth < 800) {
					newBtn.setTextSize(12);
				}
				LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				btnParam.setMargins((int) (10 * MBoxApplication.density), 0, 0,
						0);
				newBtn.setPadding((int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density),
						(int) (10 * MBoxApplication.density));
				newBtn.setGravity(Gravity.CENTER);
				newLayout.addView(newBtn, btnParam);
			}
		}
	}

	/**
	 * String转换Int型的月
	 */
	private int getIntMonth(String str) {
		// Turns a month label such as " 3月" into 3; a blank label gives 0.
		return StringUtil.isNotBlank(str) ? Integer.parseInt(str.trim()
				.replace("月", "")) : 0;
	}

	/**
	 * 加载数据
	 */
	private void reshData() {
		// Relies on initData having filled syear and both maps; syear[0] and its first month
		// choose the initial month and day lists.
		year = (WheelView) layout.findViewById(R.id.year);
		month = (WheelView) layout.findViewById(R.id.month);
		day = (WheelView) layout.findViewById(R.id.day);

		// Five visible rows when the range spans five or more years, otherwise three.
		if (syear.length >= 5) {
			year.setVisibleItems(5);
			month.setVisibleItems(5);
			day.setVisibleItems(5);
		} else {
			year.setVisibleItems(3);
			month.setVisibleItems(3);
			day.setVisibleItems(3);
		}
		year.setAdapter(new ArrayWheelAdapter<String>(syear));
		year.setCurrentItem(0);
		month.setAdapter(new ArrayWheelAdapter<String>(yearToMonth
				.get(syear[0])));
		month.setCurrentItem(0);
		month.setCyclic(true);
		month.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day list follows the current year and the newly chosen month, and resets to
				// its first day.
				String currentKey = syear[year.getCurrentItem()].trim()
						+ yearToMonth.get(syear[year.getCurrentItem()])[newValue]
								.trim();
				day.setAdapter(new ArrayWheelAdapter<String>(yearMothToDay
						.get(currentKey)));
				day.setCurrentItem(0);
			}
		});

		String currentKey = syear[0].trim()
				+ yearToMonth.get(syear[0])[0].trim();

		day.setAdapter(new ArrayWheelAdapter<String>(yearMothToDay
				.get(currentKey)));
		day.setCurrentItem(0);
		day.setCyclic(true);
		year.addScrollingListener(scrolledListener);
		// A new year swaps in its months and the first month's days, both reset to index 0, so the
		// labels onClick reads always exist in the current lists.
		year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month.setAdapter(new ArrayWheelAdapter<String>(yearToMonth
						.get(syear[newValue])));
				month.setCurrentItem(0);
				String currentKey = syear[newValue].trim()
						+ yearToMonth.get(syear[newValue])[0].trim();
				day.setAdapter(new ArrayWheelAdapter<String>(yearMothToDay
						.get(currentKey)));
				day.setCurrentItem(0);
			}
		});

		year.setCyclic(true);

	}

	/**
	 * Get max day
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month, 1-based
	 * @return the number of days in the month
	 */
	public static int getMaxDay(int year, int month) {
		// Calendar months are zero-based, so a one-based month set as the field lands on the first
		// of the next month, and stepping back one day gives the last day of the wanted month.
		// (2024, 2) sets March 1 and returns 29; (2013, 12) rolls over to January 1, 2014 and
		// returns 31.
		Calendar c = Calendar.getInstance();
		c.set(year, month, 1);
		c.add(Calendar.DAY_OF_YEAR, -1);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 将字符串转为时间
	 * 
	 * @param strDate
	 *            yyyy-MM-dd HH:mm:ss
	 */
	public static Calendar strToDateLong(String strDate) {
		// The text must begin with a date in this pattern; if parsing fails, parse returns null
		// and the getTime call throws a NullPointerException.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		c.setTimeInMillis(strtodate.getTime());
		return c;
	}

	/**
	 * True between the start and end of a scroll on the year wheel, the only wheel given
	 * scrolledListener.
	 */
	private boolean wheelScrolled = false;
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
		}
	};

}
