/*
 * Turns an XML string into a list of Film objects using a namespace-aware pull parser. Each Film
 * start tag creates the current Film and fills it from its attributes; the listed child elements
 * then set text fields on that Film, and the Film end tag adds it to the list and clears it. Call
 * parser once before getList, which returns null until parsing reaches the document start.
 */
package com.mirono.playback.model;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import com.mirono.playback.base.common.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FilmParser{
	private String httpMessage;
	/**
	 * Created at the document start and only appended to afterwards; null if parsing never began.
	 */
	private List<Film> list;

	public FilmParser(String httpMessage) {
		super();
		this.httpMessage = httpMessage;
	}

	public List<Film> getList() {
		return list;
	}

	/**
	 * The Film still open, or null between Film elements; child elements arriving while it is null
	 * are ignored.
	 */
	private Film film;

	public void parser() {
		// Any exception is logged and ends the parse. A failure mid-document leaves the list
		// holding the films already closed and drops the one in progress. A failure before the
		// document start leaves getList returning null.
		try {
			// 创建pull parser工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns local names, so a prefixed element such as
			// x:Film still matches the literal Film.
			factory.setNamespaceAware(true);
			// 创建pull parser
			XmlPullParser xpp = factory.newPullParser();
			// A null message makes the StringReader constructor throw NullPointerException, which
			// the catch logs, leaving list null.
			xpp.setInput(new StringReader(httpMessage));
			// 读取事件
			int event = xpp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:// 文档的开始
					list = new ArrayList<Film>();
					break;
				case XmlPullParser.START_TAG:// 开始元素事件
					if ("Film".equals(xpp.getName())) {
						film = new Film();

						int count = xpp.getAttributeCount();
						// Attribute names match case-sensitively and unknown ones are skipped; a
						// repeated name keeps its last value.
						for (int i = 0; i < count; i++) {
							if ("FilmID".equals(xpp.getAttributeName(i))) {
								film.setFilmID(xpp.getAttributeValue(i));
							} else if ("FilmSize".equals(xpp.getAttributeName(i))) {
								film.setFilmSize(xpp.getAttributeValue(i));
							} else if ("ContentCount".equals(xpp.getAttributeName(i))) {
								film.setContentCount(xpp.getAttributeValue(i));
							} else if ("SourceID".equals(xpp.getAttributeName(i))) {
								film.setSourceID(xpp.getAttributeValue(i));
							} else if ("Area".equals(xpp.getAttributeName(i))) {
								film.setArea(xpp.getAttributeValue(i));
							} else if ("FilmFormat".equals(xpp.getAttributeName(i))) {
								film.setFilmFormat(xpp.getAttributeValue(i));
							} else if ("ImgUrl".equals(xpp.getAttributeName(i))) {
								film.setImgUrl(xpp.getAttributeValue(i));
							} else if ("ImgUrlB".equals(xpp.getAttributeName(i))) {
								film.setImgUrlB(xpp.getAttributeValue(i));
							} else if ("ImgUrlZ".equals(xpp.getAttributeName(i))) {
								film.setImgUrlZ(xpp.getAttributeValue(i));
							} else if ("Language".equals(xpp.getAttributeName(i))) {
								film.setLanguage(xpp.getAttributeValue(i));
							} else if ("SourceName".equals(xpp.getAttributeName(i))) {
								film.setSourceName(xpp.getAttributeValue(i));
							} else if ("SourceUrl".equals(xpp.getAttributeName(i))) {
								film.setSourceUrl(xpp.getAttributeValue(i));
							} else if ("LongTime".equals(xpp.getAttributeName(i))) {
								film.setLongTime(xpp.getAttributeValue(i));
							} else if ("Mark".equals(xpp.getAttributeName(i))) {
								film.setMark(xpp.getAttributeValue(i));
							} else if ("FilmType".equals(xpp.getAttributeName(i))) {
								film.setFilmType(xpp.getAttributeValue(i));
							} else if ("Hd".equals(xpp.getAttributeName(i))) {
								film.setHd(xpp.getAttributeValue(i));
							} else if ("Year".equals(xpp.getAttributeName(i))) {
								film.setYear(xpp.getAttributeValue(i));
							} else if ("Mtype".equals(xpp.getAttributeName(i))) {
								film.setMType(xpp.getAttributeValue(i));
							} else if ("Mid".equals(xpp.getAttributeName(i))) {
								film.setMid(xpp.getAttributeValue(i));
							} else if ("Grade".equals(xpp.getAttributeName(i))) {
								film.setGrade(xpp.getAttributeValue(i));
							} else if ("PreviewLength".equals(xpp.getAttributeName(i))) {
								film.setPreviewLength(xpp.getAttributeValue(i));
							} else if ("ContentType".equals(xpp.getAttributeName(i))) {
								film.setContentType(xpp.getAttributeValue(i));
							} else if ("Template".equals(xpp.getAttributeName(i))) {
								film.setTemplate(xpp.getAttributeValue(i));
							}
						}
					} else if (film != null) {
						// Separate ifs are harmless here: after nextText the parser sits on this
						// element's end tag, whose name matches no later test.
						if ("FilmName".equals(xpp.getName())) {
							// nextText throws if the element contains child elements, which ends
							// the whole parse through the catch.
							film.setFilmName(xpp.nextText());
						}
						if ("Actor".equals(xpp.getName())) {
							film.setActor(xpp.nextText());
						}
						if ("Description".equals(xpp.getName())) {
							film.setDescription(xpp.nextText());
						}
						if ("Director".equals(xpp.getName())) {
							film.setDirector(xpp.nextText());
						}
						if ("WatchFocus".equals(xpp.getName())) {
							film.setWatchFocus(xpp.nextText());
						}

						if ("Introduction".equals(xpp.getName())) {
							film.setIntroduction(xpp.nextText());
						}
						if ("InterfaceUrl".equals(xpp.getName())) {
							film.setInterfaceUrl(xpp.nextText());
						}
						if ("relateImgS".equals(xpp.getName())) {
							film.setRelateImgS(xpp.nextText());
						}
						if ("relateImgB".equals(xpp.getName())) {
							film.setRelateImgB(xpp.nextText());
						}
						if ("relateColumnImgS".equals(xpp.getName())) {
							film.setRelateColumnImgS(xpp.nextText());
						}
						if ("relateColumnImgB".equals(xpp.getName())) {
							film.setRelateColumnImgB(xpp.nextText());
						}
						if ("relateName".equals(xpp.getName())) {
							film.setRelateName(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:// 结束元素事件
					if ("Film".equals(xpp.getName()) && film != null) {
						// Clearing film afterwards stops elements between Film elements from
						// altering the one just added.
						list.add(film);
						film = null;
					}
					break;
				}// end switch

				// nextText calls above already advanced to an end tag, so this step moves past it
				// without the END_TAG case seeing it.
				event = xpp.next();
			}// end while
		} catch (Exception e) {
			LogUtil.d("FilmParser--->parser--->Exception-->" + e.toString());
		}

	}

}
