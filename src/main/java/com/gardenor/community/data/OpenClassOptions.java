/*
 * Describes the shape of an open-class options response: res holds the options, made of a list of
 * dates with weekday labels and a list of parameter groups, each offering pairs of a value and a
 * display name.
 */
package com.gardenor.community.data;

import com.gardenor.okgo.FastBaseResp;

import java.util.List;

public class OpenClassOptions extends FastBaseResp{
	
	public OptionsRes res;

	public static class OptionsRes extends BaseRes{
		public OptionsModel options;
	}
	
	public static class OptionsModel {
		public List<DateModel> dates;
		public List<ParamsModel> params;
	}
	
	public static class DateModel {
		public String date_time;
		public String week;
	}
	
	public static class ParamsModel{
		public String title;
		public String param;
		public List<ParamItemModel> list;
	}
	
	public static class ParamItemModel{
		public String value;
		public String show_name;
	}

}
