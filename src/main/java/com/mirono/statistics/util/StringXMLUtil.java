/*
 * Builds report XML strings by hand for page events, terminal-info events and player messages.
 * Each public method asks begin for the XML declaration, the opening report element with its count
 * and an optional header. It then appends one self-closing message element per event through
 * element, and closes the report. element takes names and values in turn and drops any pair whose
 * value is null or empty, so absent fields produce no attribute. escape rewrites the characters
 * that would otherwise end an attribute or start markup.
 */
package com.mirono.statistics.util;

import com.mirono.statistics.bean.HeaderBean;
import com.mirono.statistics.bean.PageMessageArrayBean;
import com.mirono.statistics.bean.PageMessageBean;
import com.mirono.statistics.bean.TeriminalInfoMessageArrayBean;
import com.mirono.statistics.bean.TerminalInfoMessageBean;

import java.util.List;

/**
 * Writes the report XML: a report element with the batch's count, a header element and one
 * message element per event, their values as attributes. Empty values are left out.
 */
public class StringXMLUtil {

	public static String createPageXml(PageMessageArrayBean bean) {
		// The count comes from bean.getCount(), not from the list's size, so the count attribute
		// may differ from the number of message elements written.
		StringBuilder sb = begin(bean.getHeaderBean(), bean.getCount());
		for (PageMessageBean m : bean.getPageMessageBeanList()) {
			sb.append(element("message", "epgid", m.getEpgid(), "pagetype", m.getPagetype(),
					"moduletype", m.getModuletype(), "focustype", m.getFocustype(), "focusid",
					m.getFocusid(), "action", m.getAction(), "pagenum", m.getPagenum(), "midlist",
					m.getMidlist(), "input", m.getInput(), "input2", m.getInput2()));
		}
		return sb.append("</report>").toString();
	}

	public static String createTerminalInfoXml(TeriminalInfoMessageArrayBean bean) {
		StringBuilder sb = begin(bean.getHeaderBean(), bean.getCount());
		for (TerminalInfoMessageBean m : bean.getTerminalInfoMessageBeanList()) {
			// messageType is turned into text with String.valueOf, so its value is never null and
			// the type attribute is always written.
			sb.append(element("message", "type", String.valueOf(m.getMessageType()), "hid",
					m.getHid(), "oemid", m.getOemid(), "uid", m.getUid(), "vooleauth",
					m.getVooleauth(), "authcompile", m.getAuthcompile(), "vooleagent",
					m.getVooleagent(), "agentcompile", m.getAgentcompile(), "agentlibs",
					m.getAgentlibs(), "properties", m.getProperties(), "voolert", m.getVoolert()));
		}
		return sb.append("</report>").toString();
	}

	/**
	 * The player reports: each message is a list of names and values in turn.
	 */
	public static String createPlayerXml(HeaderBean headerBean, List<String[]> messages) {
		// Here the count is the list's size, so it always matches the number of message elements.
		StringBuilder sb = begin(headerBean, messages.size());
		for (String[] m : messages) {
			sb.append(element("message", m));
		}
		return sb.append("</report>").toString();
	}

	private static StringBuilder begin(HeaderBean h, int count) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<report count=\"").append(count).append("\">");
		// A null header only leaves out the header element; the report element is still opened and
		// closed.
		if (h != null) {
			sb.append(element("header", "hid", h.getHid(), "oemid", h.getOemid(), "uid",
					h.getUid(), "appid", h.getAppId(), "appversion", h.getAppVersion(),
					"packagename", h.getPackageName()));
		}
		return sb;
	}

	private static String element(String name, String... attributes) {
		StringBuilder sb = new StringBuilder("<").append(name);
		// The test i + 1 < length stops before a trailing name that has no value: with three
		// strings, only the first pair is written.
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			String value = attributes[i + 1];
			if (value != null && !"".equals(value)) {
				sb.append(' ').append(attributes[i]).append("=\"").append(escape(value)).append('"');
			}
		}
		return sb.append("/>").toString();
	}

	private static String escape(String value) {
		// The ampersand is replaced first; replacing it later would turn the &lt; just produced
		// into &amp;lt;. Apostrophes are kept, since every attribute is quoted with double quotes.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
