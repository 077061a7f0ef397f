/*
 * Plain serializable holder for one film's catalogue fields, every one stored as a String with no
 * parsing or validation, so numeric-looking values such as sizes, counts, years and prices stay
 * text that callers must convert themselves. FilmParser fills most of them from attributes and
 * child elements of a Film XML element. Each getter returns exactly what its setter last stored,
 * and unset fields stay null except isFavorite.
 */
package com.mirono.playback.model;

import java.io.Serializable;

//影片信息

public class Film implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized Film
	 * objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Most uppercase-initial fields share their names with XML names FilmParser matches, but the
	 * link is only through string literals in the parser, so renaming a field here does not change
	 * which XML name fills it.
	 */
	private String FilmID;// 影片id

	private String Area;// 地区

	/**
	 * FilmParser sets no value here, so it stays null unless a caller sets it.
	 */
	private String RelatedTag;// 分类

	private String FilmFormat;// 影片格式

	private String FilmSize;// 影片大小

	private String ContentCount;// 内容数

	/**
	 * Filled from the attribute spelled Mtype, with a lowercase t.
	 */
	private String MType;// 正片、样片

	private String Mark;// 用户评价值

	private String Mid;// 评分人数

	private String Grade;// 用户评价级别

	private String SourceID;// 源id

	private String PreviewLength;// 预览时长

	private String WatchFocus;// 看点

	/**
	 * Filled from the Introduction child element's text, as are WatchFocus above and Description
	 * below, rather than from attributes.
	 */
	private String Introduction;// 剧情介绍

	private String Year;// 年份

	private String LongTime;// 影片时长

	/**
	 * FilmParser does not fill this; callers set it separately.
	 */
	private String MoviePrice;// 价格
	private String ContentType;// 应用类型
	private String FilmType;// 是否可播控
	private String Hd;// 是否支持高清
	private String ImgUrl;// 水平海报图片
	private String ImgUrlB;// 垂直海报图片
	private String ImgUrlZ;// 竖版海报
	private String Language;// 语言
	private String SourceName;// 源名称
	private String SourceUrl;// 源路径
	private String FilmName;// 影片名称
	private String Actor;// 演员
	private String Description;// 影片简介
	private String Director;// 导演
	private String Template;// 模板类型
	/**
	 * FilmParser reads no XML value into either episode count field, so both stay null until set
	 * by a caller.
	 */
	private String currentEpisodeCount;// 当前集数
	private String episodCount;// 总集数
	private String InterfaceUrl;// 接口方式
	/**
	 * The relate fields are filled from child elements of the same names, each only while a Film
	 * element is open.
	 */
	private String relateImgS;
	private String relateImgB;
	private String relateColumnImgS;
	private String relateColumnImgB;
	private String relateName;
	/**
	 * Starts as an empty string rather than null, so callers can compare with equals without a
	 * null check; no parser here sets it.
	 */
	private String isFavorite="";

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getRelateColumnImgS() {
		return relateColumnImgS;
	}

	public void setRelateColumnImgS(String relateColumnImgS) {
		this.relateColumnImgS = relateColumnImgS;
	}

	public String getRelateColumnImgB() {
		return relateColumnImgB;
	}

	public void setRelateColumnImgB(String relateColumnImgB) {
		this.relateColumnImgB = relateColumnImgB;
	}

	public String getImgUrlZ() {
		return ImgUrlZ;
	}

	public void setImgUrlZ(String imgUrlZ) {
		ImgUrlZ = imgUrlZ;
	}

	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String contentType) {
		ContentType = contentType;
	}

	public String getTemplate() {
		return Template;
	}

	public void setTemplate(String template) {
		Template = template;
	}

	public String getInterfaceUrl() {
		return InterfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		InterfaceUrl = interfaceUrl;
	}

	public String getRelateImgS() {
		return relateImgS;
	}

	public void setRelateImgS(String relateImgS) {
		this.relateImgS = relateImgS;
	}

	public String getRelateImgB() {
		return relateImgB;
	}

	public void setRelateImgB(String relateImgB) {
		this.relateImgB = relateImgB;
	}

	public String getRelateName() {
		return relateName;
	}

	public void setRelateName(String relateName) {
		this.relateName = relateName;
	}

	public String getCurrentEpisodeCount() {
		return currentEpisodeCount;
	}

	public void setCurrentEpisodeCount(String currentEpisodeCount) {
		this.currentEpisodeCount = currentEpisodeCount;
	}

	public String getEpisodCount() {
		return episodCount;
	}

	public void setEpisodCount(String episodCount) {
		this.episodCount = episodCount;
	}

	public String getRelatedTag() {
		return RelatedTag;
	}

	public void setRelatedTag(String relatedTag) {
		RelatedTag = relatedTag;
	}

	/**
	 * Returns null when the Film element had no FilmID attribute.
	 */
	public String getFilmID() {
		return FilmID;
	}

	public void setFilmID(String filmID) {
		FilmID = filmID;
	}

	public String getFilmSize() {
		return FilmSize;
	}

	public void setFilmSize(String filmSize) {
		FilmSize = filmSize;
	}

	public String getContentCount() {
		return ContentCount;
	}

	public void setContentCount(String contentCount) {
		ContentCount = contentCount;
	}

	public String getSourceID() {
		return SourceID;
	}

	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getFilmFormat() {
		return FilmFormat;
	}

	public void setFilmFormat(String filmFormat) {
		FilmFormat = filmFormat;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getImgUrlB() {
		return ImgUrlB;
	}

	public void setImgUrlB(String imgUrlB) {
		ImgUrlB = imgUrlB;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	public String getSourceName() {
		return SourceName;
	}

	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}

	public String getSourceUrl() {
		return SourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		SourceUrl = sourceUrl;
	}

	public String getLongTime() {
		return LongTime;
	}

	public void setLongTime(String longTime) {
		LongTime = longTime;
	}

	public String getMark() {
		return Mark;
	}

	public void setMark(String mark) {
		Mark = mark;
	}

	public String getFilmType() {
		return FilmType;
	}

	public void setFilmType(String filmType) {
		FilmType = filmType;
	}

	/**
	 * Returns the attribute text as given; nothing converts it to a boolean.
	 */
	public String getHd() {
		return Hd;
	}

	public void setHd(String hd) {
		Hd = hd;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getMType() {
		return MType;
	}

	public void setMType(String mType) {
		MType = mType;
	}

	public String getMid() {
		return Mid;
	}

	public void setMid(String mid) {
		Mid = mid;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getPreviewLength() {
		return PreviewLength;
	}

	public void setPreviewLength(String previewLength) {
		PreviewLength = previewLength;
	}

	public String getFilmName() {
		return FilmName;
	}

	public void setFilmName(String filmName) {
		FilmName = filmName;
	}

	public String getActor() {
		return Actor;
	}

	public void setActor(String actor) {
		Actor = actor;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getDirector() {
		return Director;
	}

	public void setDirector(String director) {
		Director = director;
	}

	public String getWatchFocus() {
		return WatchFocus;
	}

	public void setWatchFocus(String watchFocus) {
		WatchFocus = watchFocus;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	/**
	 * Static accessor for the serialization version; returns 1 regardless of instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMoviePrice() {
		return MoviePrice;
	}

	public void setMoviePrice(String moviePrice) {
		this.MoviePrice = moviePrice;
	}

}
