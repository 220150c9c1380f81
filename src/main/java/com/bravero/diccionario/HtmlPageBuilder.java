/*
 * Prepares a WordEntry's HTML for display and builds a separate version for sharing, then writes
 * both into the same entry and returns it. HTML containing the app's URL scheme is returned
 * unchanged. Otherwise the code makes sure a title exists, puts meta tags before it, and adds a
 * body tag after it. The display page uses the theme colours and the share page uses the palette's
 * fixed colours. It then adds or removes an h1 heading, escapes accents and turns literal "\n"
 * sequences into newlines.
 */
package com.bravero.diccionario;

import android.util.Log;

import app.dictionary.model.WordEntry;
import com.bravero.utilidades.AppUtils;
import com.bravero.utilidades.ColorPalette;
import com.bravero.utilidades.TextUtils;

public class HtmlPageBuilder {

	public static WordEntry buildHtmlPage(boolean conH1,
                                         WordEntry entry, DisplayConfig colorSettings) {

		String title = "";
		String data = entry.getHtml();

		if (data.contains(AppUtils.urlScheme)) {
			return entry;
		}
		boolean tituloCompleto=false;
		// Positions of the first opening and first closing title tags; both must be found for a
		// title to be taken.
		int iniciot = data.indexOf("<" + "title" + ">");
		int finalt = data.indexOf("<" + "/title" + ">");

		if (iniciot >= 0 && finalt >= 0) {
			// 7 is the length of "<title>", so "<title>casa</title>" gives "casa".
			title = data.substring(iniciot + 7, finalt);
			
			if(title.contains("<") || title.contains(">"))
			tituloCompleto=true;
			} else {
			// With no full tag pair, a title holding the word is prepended to give the later
			// replacements an anchor; the word is not renamed later because the saved indices
			// still show a missing pair.
			data = "<" + "title" + ">" + entry.word + "<" + "/title" + ">" + data;
		}

		data = data.replace("<" + "title" + ">", "<"
				+ "meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\r\n"
				+ "<" + "meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">" + "<"
				+ "title" + ">");
		data = data.replace("<" + "title" + ">", "<"
				+ "META HTTP-EQUIV=\"CACHE-CONTROL\" CONTENT=\"NO-CACHE\">" + "<" + "title"
				+ ">");
		data = data.replace("<" + "title" + ">",
				"<" + "META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\">" + "<" + "title" + ">");

		// The shared page always uses the default colours
		String shareHtml = data.replace("<" + "/title" + ">", "<" + "/title" + ">" 
				+ "<" + "body text=\""+ ColorPalette.black +"\" style=\"background-color:"+ ColorPalette.white +";\">");
		// A null config leaves the display page without a body tag.
		if (colorSettings != null){
			data = data.replace("<" + "/title" + ">", "<" + "/title" + ">" 
					+ "<" + "body text=\""+ colorSettings.textGrayColor +"\" style=\"background-color:"+ colorSettings.blackColor +";\">");
		}
		

		shareHtml = shareHtml.replace("<" + "/title" + ">", "<" + "/title" + ">" + "");
		
		// The footer is added after the whole document, with an asset image inside a container
		// div.
		shareHtml = shareHtml + "</br><div id=\"container\">" + 
				"<div id=\"copyright\">"
				+ "<img src=\"file:///android_asset/DICCIONARIO.png\" /></div></div>"+"</br>";

		// The entry word is renamed from the page title only when the original HTML had a title
		// without markup.
		if (iniciot >= 0 && finalt >= 0 && !tituloCompleto)
			entry.word = TextUtils.normalizeQuery(title);

		// With conH1, a heading with the word is added if none exists; without it, the first h1
		// block is taken out when its closing tag follows its opening tag, and replace removes
		// every copy of that exact block.
		boolean h1 = data.contains("<h1>");
		if (conH1) {
			if (!h1)
				data = "<h1>" + entry.word + "</h1>" + data;
		} else if (h1 && data.indexOf("</h1>") > data.indexOf("<h1>")) {
			String preixoh1 = data.substring(data.indexOf("<h1>"),
					data.indexOf("</h1>") + "</h1>".length());
			Log.i("eliminar",preixoh1);
			data = data.replace(preixoh1, "");
		}

		// The share page always gets a heading, even when conH1 is false.
		shareHtml = shareHtml.contains("<h1>") ? shareHtml : "<h1>" + entry.word + "</h1>"
				+ shareHtml;
		
		// Only the display page is accent-escaped; the regex matches a literal backslash followed
		// by n.
		data = TextUtils.escapeHtmlAccents(data).replaceAll("\\\\n",
				"\n");
		entry.setHtml(data);
		entry.setShareHtml(shareHtml);
		return entry;
	}
}
