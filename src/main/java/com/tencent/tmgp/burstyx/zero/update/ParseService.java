/*
 * Parses two update descriptions from streams. One is an XML document whose root's direct child
 * elements become a name-to-text map. The other is a name,md5 list read through FileInfo.
 */
package com.tencent.tmgp.burstyx.zero.update;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ParseService
{
    /**
     * version.xml: each child element of the root (version, name, url) to its text.
     */
    public static HashMap<String, String> parseXml(InputStream inStream)
        throws Exception
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream).getDocumentElement();
        NodeList childNodes = root.getChildNodes();
        // Only direct children are read. Text and comment nodes between them are skipped, and a
        // repeated element name keeps its last text.
        for (int j = 0; j < childNodes.getLength(); j++)
        {
            Node childNode = childNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                hashMap.put(childNode.getNodeName(), childNode.getTextContent().trim());
            }
        }
        return hashMap;
    }
    
    /**
     * files_info: the "name,md5" lines as a map.
     */
    public static Map<String, String> parseFileInfo(InputStream inStream)
        throws Exception
    {
        FileInfo info = new FileInfo();
        // The stream is decoded as UTF-8 and is closed by readFile.
        info.readFile(new BufferedReader(new InputStreamReader(inStream, "UTF-8")));
        return info.getData();
    }
}
