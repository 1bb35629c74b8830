/*
 * Collects insurance policy results. Each policy start creates an InsuranceModel, the end tags of
 * child fields such as orderNo, policyNo, policyStatus and sign copy their text into it, and the
 * policy end tag appends it to insuranceList. Several policy elements produce several entries in
 * document order, all returned by getRftRes or getResultlist. The SAX calls must come in order,
 * because startElement sets the currendate and contente that characters and endElement use.
 */
package com.brabebex.util;

import com.brabebex.android.client.DebugManager;
import com.brabebex.init.InsuranceModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 保险方法
 */
public class MySHandlerForInsurance extends DefaultHandler {
    private static final String TAG    = "MySHandlerForInsurance";

    private ArrayList<InsuranceModel>    insuranceList;
    private InsuranceModel             currentInsuranceModel;
    private StringBuffer          sbf = new StringBuffer();

    public ArrayList<InsuranceModel> getRftRes() {
        return insuranceList;
    }

    private String        contente;

    private String        currendate;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list for each document, so results from an earlier parse are dropped.
        insuranceList = new ArrayList<InsuranceModel>();
    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        String chunk = new String(ch, start, length);
        // Appends each chunk to contente, which startElement set to "", so a value split across
        // calls, like "PN" then "001", arrives whole as "PN001".
        contente = contente + chunk;
        // Compares the name of the most recently started element, so startElement must have run
        // first.
        if (currendate.equals("content")) {
            sbf.append(chunk);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        currendate = localName;
        contente = "";
        DebugManager.printlni(TAG, "LocalName->" + localName);
        DebugManager.printlni(TAG, "QName->" + qName);

        if ("policy".equals(localName)) {
            // A policy start must come before its fields, because endElement writes through
            // currentInsuranceModel.
            currentInsuranceModel = new InsuranceModel();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Text is stored as read, with no trimming or decoding, so whitespace inside a field
        // element stays in the value.
        if ("orderNo".equals(localName)) {
            currentInsuranceModel.setOrderNo(contente);
        } else if ("policyNo".equals(localName)) {
            currentInsuranceModel.setPolicyNo(contente);
        } else if ("download".equals(localName)) {
            currentInsuranceModel.setDownload(contente);
        } else if ("policyStatus".equals(localName)) {
            currentInsuranceModel.setPolicyStatus(contente);
        } else if ("outOrderNo".equals(localName)) {
            currentInsuranceModel.setOutOrderNo(contente);
        } else if ("errorMsg".equals(localName)) {
            currentInsuranceModel.setErrorMsg(contente);
        } else if ("charset".equals(localName)) {
            currentInsuranceModel.setCharset(contente);
        } else if ("sign".equals(localName)) {
            currentInsuranceModel.setSign(contente);
        } else if ("policy".equals(localName)) {
            // The object added is the one the field setters filled; the next policy start creates
            // a new one, so earlier entries are not overwritten.
            insuranceList.add(currentInsuranceModel);
        }

    }

    /**
     * @return the insuranceList
     */
    public ArrayList<InsuranceModel> getResultlist() {
        return insuranceList;
    }

    /**
     * @param resultlist the insuranceList to set
     */
    public void setResultlist(ArrayList<InsuranceModel> resultlist) {
        this.insuranceList = resultlist;
    }

    /**
     * @return the currentInsuranceModel
     */
    public InsuranceModel getCurrentRftRes() {
        return currentInsuranceModel;
    }

    /**
     * @param currentRftRes the currentInsuranceModel to set
     */
    public void setCurrentRftRes(InsuranceModel currentRftRes) {
        this.currentInsuranceModel = currentRftRes;
    }

    /**
     * @return the contente
     */
    public String getContent() {
        return contente;
    }

    /**
     * @param contente the contente to set
     */
    public void setContent(String contente) {
        this.contente = contente;
    }
}
