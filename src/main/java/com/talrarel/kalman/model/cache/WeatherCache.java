/*
 * Loads the city list bundled in the app assets as citylist.xml into WeatherCityInfo objects and
 * keeps it in memory for later calls. init drives a SAX parse whose inner handler builds one
 * object per d element, and init then adopts the handler's finished list as its cache.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;

import com.talrarel.kalman.model.bo.WeatherCityInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherCache {
	
	/**
	 * Cached result; it stays null until the first successful parse, and a non-empty list is
	 * returned as the same instance on every later call, while an empty one is parsed again.
	 */
	List<WeatherCityInfo> list;
	
	public List<WeatherCityInfo> init(Context ctx) throws IOException,ParserConfigurationException, SAXException{
		if(list!=null && list.size()>0) return list;
		SAXParserFactory spf=SAXParserFactory.newInstance();
		SAXParser parser = spf.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		BeanListHandler handler = new BeanListHandler();
	    //把自定义的handler赋给reader
	    reader.setContentHandler(handler);
	    InputStream is = ctx.getResources().getAssets().open("citylist.xml");
	    try {
	    InputSource source = new InputSource(is);
	    source.setEncoding("UTF-8");
	    //开始解析
	    reader.parse(source);
	    } finally {
	        // Runs whether or not parsing throws; a failed parse propagates its exception and
	        // leaves the cached list unchanged.
	        is.close();
	    }
	    list = handler.getList();    
	    return list;
	}
	
	class BeanListHandler extends DefaultHandler{
		   List<WeatherCityInfo> list = null;
		   WeatherCityInfo cityInfo = null;

		    private String preTag = null;

		    @Override
		    public void startDocument() {

		        list = new ArrayList<WeatherCityInfo>();
		    }

		    @Override
		    public void startElement(String uri, String localName, String qName,
		            Attributes attributes) {

		        if ("d".equals(qName)) {
		            cityInfo = new WeatherCityInfo();
		            // Attributes are read by position, not by name: the first four of each d
		            // element become id, area name, area word and city name, in that order. A
		            // missing position gives null, which String.valueOf turns into the text
		            // "null".
		            cityInfo.setCityId(String
		                    .valueOf(attributes.getValue(0))); 
		            cityInfo.setAreaName(String
		            		.valueOf(attributes.getValue(1))); 
		            cityInfo.setAreaWord(String
		            		.valueOf(attributes.getValue(2))); 
		            cityInfo.setCityName(String
		            		.valueOf(attributes.getValue(3))); 
		            
		        
		        }
		        this.preTag = qName;
		    }

		    @Override
		    public void endElement(String uri, String localName, String qName) {

		        if ("d".equals(qName)) {
		            list.add(cityInfo);
		            cityInfo = null;

		        }
		        this.preTag = null;

		    }

		    public List<WeatherCityInfo> getList() {

		        return list;
		    }
		

	}
}
