/*
 * SAX handler that turns cupMobile elements into LoginUser objects. startDocument creates the
 * result list, and startElement records the open element's name and begins a new LoginUser at each
 * cupMobile. characters keeps the latest text chunk. endElement copies that text into the matching
 * LoginUser field and adds the user to the list when its cupMobile closes. Callers read the list,
 * or the last user, once parsing has finished.
 */
package com.brabebex.dosdk.util;

import android.util.Log;

import com.brabebex.android.client.DebugManager;
import com.brabebex.init.LoginUser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandler extends DefaultHandler
{

    /**
     * Recreated in startDocument, so a handler used for several documents reports only the last
     * document's users.
     */
    private ArrayList<LoginUser> loginserlist;

    private LoginUser currentLoginUser;

    /**
     * The text of every content element is appended here, and the buffer is never cleared between
     * elements.
     */
    private StringBuffer sbf = new StringBuffer();

    /**
     * Holds only the most recent characters chunk; endElement copies it into a field and then sets
     * it to null.
     */
    private String contente;

    /**
     * Name of the element most recently opened, checked by characters to pick out content text.
     */
    private String currendate;

    /**
     * Returns the same list as getResultlist, which is null until a document has started.
     */
    public ArrayList<LoginUser> getRftRes()
    {
        return loginserlist;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        loginserlist = new ArrayList<LoginUser>();
        Log.d("var", "----------Start Parse Document----------");
    }

    @Override
    public void endDocument() throws SAXException
    {
        Log.d("var", "----------End Parse Document----------");
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        // Each call replaces the previous chunk instead of appending to it, so a field receives
        // only the last piece of its text.
        contente = new String(ch, start, length);
        if (currendate.equals("content"))
        {
            sbf.append(contente);

        }
        Log.d("var", "----------characters  data----------" + contente);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        Log.d("var", "----------startElement  data----------");
        currendate = localName;
        Log.d("var", "LocalName->" + localName);
        Log.d("var", "QName->" + qName);
        if ("cupMobile".equals(localName))
        {
            currentLoginUser = new LoginUser();

        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        Log.d("var", "----------endElement  data----------");
        super.endElement(uri, localName, qName);
        // The leaf fields expect a cupMobile element to be open already, because currentLoginUser
        // is only created when one starts.
        if ("userid".equals(localName))
        {
            currentLoginUser.setUserid(contente);

            DebugManager.printlnd("MyHandler", "userid", contente);
            contente = null;
        }
        else if ("requestype".equals(localName))
        {
            currentLoginUser.setRequestype(contente);
            contente = null;
        }
        else if ("backcode".equals(localName))
        {
            currentLoginUser.setBackcode(contente);
            contente = null;
        }
        else if ("verifystring".equals(localName))
        {
            currentLoginUser.setVerifystring(contente);
            contente = null;
        }
        else if ("cupMobile".equals(localName))
        {
            // The object also stays in currentLoginUser after being added, so getCurrentRftRes
            // returns the last user parsed.
            loginserlist.add(currentLoginUser);
        }
    }

    public ArrayList<LoginUser> getResultlist()
    {
        return loginserlist;
    }

    public void setResultlist(ArrayList<LoginUser> resultlist, ArrayList<LoginUser> loginserlist)
    {
        this.loginserlist = loginserlist;
    }

    public LoginUser getCurrentRftRes()
    {
        return currentLoginUser;
    }

    public void setCurrentRftRes(LoginUser currentRftRes)
    {
        this.currentLoginUser = currentRftRes;
    }

    public String getContent()
    {
        return contente;
    }

    public void setContent(String content)
    {
        this.contente = content;
    }

}
