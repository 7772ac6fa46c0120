/*
 * Wraps ksoap2 calls to a SOAP service with .NET-style encoding. Each call turns a list of
 * parameter maps into request properties, attaches an AuthenticationToken header, sends it and
 * converts the response into maps, strings or an array. The constructor derives the header token
 * by decrypting the stored token with one slice of the salt context and re-encrypting it with
 * another. All public methods except getWebServiceDataFromOnePoint send through checkAction, which
 * logs in again and resends once when the reply header reports token code 4001 or 4002. After a
 * call with a response, a Token header in the reply is written back to AppContext, where the next
 * instance's constructor reads it.
 */
package com.xj.util;

import android.content.Context;
import android.content.Intent;

import com.xj.app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class WebServiceData {
  /**
   * Static and shared by every instance; each constructor reassigns it from MD5Util.MD5 of code,
   * and setHeader sends it as the AppId attribute.
   */
  public static String AppId = "";//MD5Util.MD5(code)
  String SERVICE_NS="";//命名空间
  String SERVICE_URL="";//方法路径
  String SOAP_ACTION="";//访问的协议
  /**
   * Header token sent as the Token attribute; it stays empty when the stored salt context is
   * empty, because then no derivation runs.
   */
  String Token="";
  String SaltContext="";
  String Version="";
  /**
   * Used only by autoLogin, which sends the logout broadcast through it.
   */
  Context mContext;
  private final static String code = "WcfGuard";
  /**
   * When the stored salt context is non-empty it must be at least 322 characters long, or the
   * substring calls throw and construction fails.
   */
  public WebServiceData(Context mContext,String SERVICE_NS,String SERVICE_URL,String SOAP_ACTION) throws Exception {
    this.mContext=mContext;
    this.SERVICE_NS = SERVICE_NS;//命名空间
    this.SERVICE_URL = SERVICE_URL;//方法路径
    this.SOAP_ACTION = SOAP_ACTION;//访问的协议
    String TokenOld=AppContext.getToken();
    SaltContext = AppContext.getSaltContext();
    if(!ToolUtil.isEmpty(SaltContext)){
      // dcKey is the 24 characters at offsets 98 to 121 and ecKey the 24 at 298 to 321; the stored
      // token is decrypted with the first and the result re-encrypted with the second.
      String dcKey = SaltContext.substring(98, 122);		//取解密参数
      String ecKey = SaltContext.substring(298, 322);
      String uuid = DESHelper.decryptECB(TokenOld, dcKey);
      Token =DESHelper.encryptECB(uuid, ecKey);
    }
    AppId = MD5Util.MD5(code);
    Version = AppContext.getVersion();//当前版本号
  }

  /**
   * 设置报文头
   * @return <br>
   */
  private Element[] setHeader() {
    // Builds one AuthenticationToken element from the current field values. checkAction later
    // edits element 0 of this array in place, so the element must stay at index 0.
    Element[] header = new Element[1];
    header[0] = new Element().createElement(SERVICE_NS, "AuthenticationToken");
    header[0].setAttribute(SERVICE_NS, "AppId", AppId);
    header[0].setAttribute(SERVICE_NS, "Token", Token);
    header[0].setAttribute(SERVICE_NS, "SaltContext", SaltContext);
    header[0].setAttribute(SERVICE_NS, "Version", Version);
    return header;
  }

  // 用保存的账号密码重新登录，失败时广播退出登录
  private Boolean autoLogin() throws Exception {
    // Logs in on a fresh instance against the staff endpoint, whose URL is IP, port and path
    // joined. It calls getWebServiceDataFromOnePoint, which does not go through checkAction, so
    // this login call cannot start another autoLogin.
    WebServiceData ws = new WebServiceData(AppContext.getInstance(),
        Const.WS_NS, (AppContext.getIP() + AppContext.getPORT() + Const.WS_STAFF_ACTIVATE),
        Const.WS_STAFF_ACTIVATE_ACTION);
    // Each parameter sits in its own map so the properties are added in list order: mobile, pwd,
    // roleType. A single HashMap would not fix that order.
    List<HashMap<String, String>> methodList = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map1 = new HashMap<String, String>();
    HashMap<String, String> map2 = new HashMap<String, String>();
    HashMap<String, String> map3 = new HashMap<String, String>();
    map1.put("mobile", AppContext.getMobile());
    map2.put("pwd", AppContext.getPassword());
    map3.put("roleType", "1");
    methodList.add(map1);
    methodList.add(map2);
    methodList.add(map3);
    List<HashMap<String, String>> maplist = ws.getWebServiceDataFromOnePoint(
        "doLoginByRoleType", methodList);
    Boolean b;
    // getWebServiceDataFromOnePoint returns either no map or one map. An empty list, meaning a
    // blank response, counts as a failed login. An exception from the call propagates and sends no
    // broadcast.
    if (maplist != null && maplist.size() == 1) {
      b = true;
    } else {
      // Broadcast through this instance's context, not the context of the login instance ws.
      Intent intent = new Intent("com.xj.ui.logout1");
      mContext.sendBroadcast(intent);
      b = false;
    }
    return b;

  }

  /**
   * <br>
   * 功能简述：自动重连登陆
   * 令牌失效（4001/4002）时自动登录，更新报文头后重新发送请求
   * 
   * @param SOAP_ACTION
   * @param envelope
   * @return <br>
   */
  public SoapSerializationEnvelope checkAction(String SOAP_ACTION, SoapSerializationEnvelope envelope) throws Exception {
    HttpTransportSE ht;
    // The transport timeout is 60 * 1000 = 60000 ms.
    ht = new HttpTransportSE(SERVICE_URL,60*1000);
    ht.call(SOAP_ACTION, envelope);
    // Assumes the reply carries at least one header. A token error is a first header named Token
    // whose first text child is exactly 4001 or 4002.
    if ("Token".compareTo(envelope.headerIn[0].getName()) == 0
        && ("4001".compareTo(envelope.headerIn[0].getText(0)) == 0
            || "4002".compareTo(envelope.headerIn[0].getText(0)) == 0
            )) {

      // A successful autoLogin has already stored the new token and salt context in AppContext.
      // Re-reading them here derives the header token from the fresh values, using the same slices
      // as the constructor.
      if (autoLogin()) {
        // Reuses the header array already sent. Only the Token and SaltContext attributes are
        // replaced; AppId and Version keep their values.
        Element[] header = envelope.headerOut;
        String TokenOld=AppContext.getToken();
        SaltContext = AppContext.getSaltContext();
        if(!ToolUtil.isEmpty(SaltContext)){
          String dcKey = SaltContext.substring(98, 122);		//取解密参数
          String ecKey = SaltContext.substring(298, 322);
          String uuid = DESHelper.decryptECB(TokenOld, dcKey);
          Token =DESHelper.encryptECB(uuid, ecKey);
        }
        header[0].setAttribute(SERVICE_NS, "Token", Token);
        header[0].setAttribute(SERVICE_NS, "SaltContext", SaltContext);
        envelope.headerOut = header;
        // Resends once without checking the reply again. If login failed, the envelope still holds
        // the first reply with its error header.
        ht.call(SOAP_ACTION, envelope);
      }
    }
    // Returns the same envelope object it was given, now holding the latest response.
    return envelope;

  }

  /** 
   * <br>
   * 功能简述：调用接口，将返回的每一条记录解析为键值对
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public List<HashMap<String, String>> getWebServiceData(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Each top-level response property is one record. The text between its first "{" and last "}"
    // is split on ";" and each "key=value" piece becomes a map entry. Example: "anyType{name=Tom;
    // age=3; }" gives {name=Tom, age=3}. The trailing empty piece is dropped because split
    // discards trailing empties. A value keeps everything after the first "=", so "a=b=c" maps a
    // to "b=c".
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    // With null parameters the request has no arguments. String.valueOf turns a null value into
    // the text "null".
    if (METHOD_NAME_PARAMS != null) {
      for (HashMap<String, String> map : METHOD_NAME_PARAMS) {
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          request.addProperty(String.valueOf(me.getKey()), String.valueOf(me.getValue()));
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    // Sets ksoap2's flag for .NET service encoding; the same flag is set before every call here.
    envelope.dotNet = true;
    List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
    try {
      envelope = checkAction(SOAP_ACTION, envelope);
      if (envelope.getResponse() != null) {
        // Header rotation: the first header's text becomes the new token and the second header's
        // text the new salt context. A reply with only one header makes the index 1 lookup throw,
        // and the catch below turns that into the generic failure.
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
        }
        SoapObject result = (SoapObject) envelope.getResponse();
        for (int i = 0; i < result.getPropertyCount(); i++) {
          // Removing "anyType{}" turns an empty nested value such as "note=anyType{}" into
          // "note=", which the branch below maps to "".
          String soapChilds = String.valueOf(result.getProperty(i)).trim().replace("anyType{}", "");//获取webservice返回的一组字符串
          soapChilds = StringEscapeUtils.unescapeHtml(soapChilds);
          // A property whose text is empty after cleaning produces no map, so the list can be
          // shorter than the property count.
          if (soapChilds.length() == 0) {
            continue;//空记录
          }
          String[] strArray = soapChilds.substring(soapChilds.indexOf("{") + 1, soapChilds.lastIndexOf("}")).trim().split(";");  //字符串转换成键值对，用map的键值对来表示
          HashMap<String, String> map = new HashMap<String, String>();
          for (String strUnit : strArray) {
            String str = strUnit.trim();
            // A piece with no "=" gives index -1, and substring then throws. That reaches the
            // catch below.
            int index = str.indexOf("=");
            if (str.endsWith("=")) {
              map.put(str.substring(0, index).trim(), "");
            } else {
              map.put(str.substring(0, index).trim(), str.substring(index + 1, str.length()).trim());
            }
          }
          returnList.add(map);//组合起来，一条返回一个Map，多条用List返回
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Every failure is rethrown as an Exception with a fixed message, including transport, cast
      // and parse errors. The original cause is only printed.
      throw new Exception("服务器配置参数");

    }
    // The list is empty when the response is null or every record was empty.
    return returnList;
  }



  /** 
   * <br>
   * 功能简述：调用接口，将返回的两层结构中每一条记录解析为键值对
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public List<HashMap<String, String>> getWebServiceDataforPMDistribution(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Each top-level property must itself be a SoapObject whose children are the records. Records
    // from all groups are flattened, in order, into one list, each parsed the same way as in
    // getWebServiceData. A non-SoapObject top-level property fails the cast and ends in the
    // generic exception.
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    if (METHOD_NAME_PARAMS != null) {
      for (HashMap<String, String> map : METHOD_NAME_PARAMS) {
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          request.addProperty(String.valueOf(me.getKey()), String.valueOf(me.getValue()));
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    envelope.dotNet = true;
    List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
    try {
      envelope = checkAction(SOAP_ACTION, envelope);
      if (envelope.getResponse() != null) {
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
        }
        SoapObject result = (SoapObject) envelope.getResponse();
        for (int i = 0; i < result.getPropertyCount(); i++) {
          SoapObject soapChild=(SoapObject) result.getProperty(i);
          for(int j=0;j<soapChild.getPropertyCount();j++){
            String soapChilds = String.valueOf(soapChild.getProperty(j)).trim().replace("anyType{}", "");//获取webservice返回的一组字符串
            soapChilds = StringEscapeUtils.unescapeHtml(soapChilds);
            if (soapChilds.length() == 0) {
              continue;//空记录
            }
            String[] strArray = soapChilds.substring(soapChilds.indexOf("{") + 1, soapChilds.lastIndexOf("}")).trim().split(";");  //字符串转换成键值对，用map的键值对来表示
            HashMap<String, String> map = new HashMap<String, String>();
            for (String strUnit : strArray) {
              String str = strUnit.trim();
              int index = str.indexOf("=");
              if (str.endsWith("=")) {
                map.put(str.substring(0, index).trim(), "");
              } else {
                map.put(str.substring(0, index).trim(), str.substring(index + 1, str.length()).trim());
              }
            }
            returnList.add(map);//组合起来，一条返回一个Map，多条用List返回
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("服务器配置参数");

    }
    return returnList;
  }


  /** 
   * <br>
   * 功能简述：调用接口（不自动重连），将返回的单条记录解析为键值对
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public List<HashMap<String, String>> getWebServiceDataFromOnePoint(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Calls the transport directly instead of checkAction, so a 4001 or 4002 header is not retried
    // here. The whole response is parsed as one record, giving a list of zero or one map.
    List<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    HashMap<String, String> map;
    if (METHOD_NAME_PARAMS != null) {
      Iterator<HashMap<String, String>> iterator = METHOD_NAME_PARAMS.iterator();
      while (iterator.hasNext()) {
        map = iterator.next();
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          request.addProperty(String.valueOf(me.getKey()), String.valueOf(me.getValue()));
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    // Same 60000 ms timeout as checkAction, but with its own transport.
    HttpTransportSE ht = new HttpTransportSE(SERVICE_URL,60*1000);
    envelope.dotNet = true;
    try {
      ht.call(SOAP_ACTION, envelope);
      if (null != envelope.getResponse()) {
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
        }
        String soapResultStr = String.valueOf((SoapObject) envelope.getResponse()).trim().replace("anyType{}", "");//获取webservice返回的字符串
        soapResultStr = StringEscapeUtils.unescapeHtml(soapResultStr);
        if (soapResultStr.length() == 0) {
          // This empty list is what autoLogin treats as a failed login.
          return returnList;//空记录
        }
        String[] strArray = soapResultStr.substring(soapResultStr.indexOf("{") + 1, soapResultStr.lastIndexOf("}")).trim().split(";");  //字符串转换成键值对，用map的键值对来表示
        map = new HashMap<String, String>();
        for (String strUnit : strArray) {
          String str = strUnit.trim();
          int index = str.indexOf("=");
          if (str.endsWith("=")) {
            map.put(str.substring(0, index).trim(), "");
          } else {
            map.put(str.substring(0, index).trim(), str.substring(index + 1, str.length()).trim());
          }
        }
        returnList.add(map);//组合起来，一条返回一个Map，多条用List返回
      } 
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("服务器配置参数");

    }
    return returnList;
  }


  /** 
   * <br>
   * 功能简述：调用接口，返回结果按属性拆分为字符串数组
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public String[] getWebServiceStrArray(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Joins each top-level property's text followed by ";", writing only ";" for an empty
    // "anyType{}", then drops the final ";" and splits. Example: properties A, anyType{}, B give
    // "A;;B;", then "A;;B", then ["A", "", "B"].
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    if (METHOD_NAME_PARAMS != null) {
      for (HashMap<String, String> map : METHOD_NAME_PARAMS) {
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          request.addProperty(String.valueOf(me.getKey()), String.valueOf(me.getValue()));
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    envelope.dotNet = true;
    StringBuffer resultStr = new StringBuffer("");
    try {
      envelope = checkAction(SOAP_ACTION, envelope);
      if (envelope.getResponse() != null) {
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
        }
        SoapObject result = (SoapObject) envelope.getResponse();
        for (int i = 0; i < result.getPropertyCount(); i++) {
          if ("anyType{}".equals(result.getProperty(i).toString().trim())) {
            // Keeps the slot for an empty property, so the array still lines up with the property
            // positions.
            resultStr.append(";");
          } else {
            resultStr.append(result.getProperty(i) + ";");
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("服务器配置参数");

    }
    String[] strArry;
    // No properties, or a null response, gives a zero-length array.
    if ("".equals(resultStr.toString())) {
      strArry = new String[0];
    } else {
      // Limit -1 keeps trailing empty strings. "A" followed by an empty property gives "A;;", then
      // "A;", then ["A", ""]. A property whose own text contains ";" splits into more than one
      // element.
      strArry = resultStr.substring(0, resultStr.length() - 1).split(";", -1);
    }
    return strArry;
  }

  /** 
   * <br>
   * 功能简述：调用接口，返回结果字符串
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public String getWebServiceStr(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Returns the response's string form, or "" when the response is null or is the bare
    // "anyType{}".
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    if (METHOD_NAME_PARAMS != null) {
      for (HashMap<String, String> map : METHOD_NAME_PARAMS) {
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          // Passes the value itself rather than String.valueOf, so a null value is added as null,
          // not as the text "null".
          request.addProperty(String.valueOf(me.getKey()), me.getValue());
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    envelope.dotNet = true;
    String result = "";
    try {
      envelope = checkAction(SOAP_ACTION, envelope);
      if (envelope.getResponse() != null) {
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
        }
        result = String.valueOf(envelope.getResponse());
        if ("anyType{}".equals(result.trim())) {
          result = "";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("服务器配置参数");

    }

    return result;
  }

  /** 
   * <br>
   * 功能简述：调用接口，返回结果字符串，并从报文头中读取并解密系统设置
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public String getWebServiceSystemSetting(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Besides returning the response string, it reads extra reply headers named ys and hm,
    // decrypts them and stores derived settings in AppContext. All of this runs only when the
    // first header is Token.
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    if (METHOD_NAME_PARAMS != null) {
      for (HashMap<String, String> map : METHOD_NAME_PARAMS) {
        Iterator<Entry<String, String>> i = map.entrySet().iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          request.addProperty(String.valueOf(me.getKey()), me.getValue());
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    envelope.dotNet = true;
    try {
      String result = "";
      envelope = checkAction(SOAP_ACTION, envelope);
      if (envelope.getResponse() != null) {
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
          if (envelope.headerIn.length > 2) {
            for (int i = 2; i < envelope.headerIn.length; i++) {
              if ("ys".compareTo(envelope.headerIn[i].getName()) == 0) {
                AppContext.setYsstr(envelope.headerIn[i].getText(0));
              } else if ("hm".compareTo(envelope.headerIn[i].getName()) == 0) {
                AppContext.setHmurl(envelope.headerIn[i].getText(0));
              }
            }
          }
          // Re-reads the salt context just stored from header 1 and takes dcKey from its
          // characters 98 to 121. Decryption therefore uses the salt context of this reply.
          SaltContext = AppContext.getSaltContext();
          String dcKey = SaltContext.substring(98, 122);
          String yskeysecrect;
          List<String> ys;
          List<String> ys1;
          List<String> ys2;
          // The decrypted ys value is split by StrUtil.halfCut, and each of its first two parts is
          // split again. The app key is part 0 of the second split followed by part 0 of the
          // first. The secret is part 1 of the first followed by part 1 of the second.
          if (!ToolUtil.isEmpty(AppContext.getYsstr())) {
            yskeysecrect = DESHelper.decryptECB(AppContext.getYsstr(), dcKey);
            ys = StrUtil.halfCut(yskeysecrect);
            ys1 = StrUtil.halfCut(ys.get(0));
            ys2 = StrUtil.halfCut(ys.get(1));
            AppContext.setAppKey(ys2.get(0) + ys1.get(0));
            AppContext.setSecret(ys1.get(1) + ys2.get(1));
          }
          if (!ToolUtil.isEmpty(AppContext.getHmurl())) {
            // Replaces the stored hm value with its decrypted form.
            AppContext.setHmurl(DESHelper.decryptECB(AppContext.getHmurl(), dcKey));
          }
        }
        result = String.valueOf(envelope.getResponse());
        if ("anyType{}".equals(result.trim())) {
          result = "";
        }
      }
      // Returned from inside the try, so any failure above ends in the generic exception instead.
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("服务器配置参数");
    }

  }

  /** 
   * <br>
   * 功能简述：调用接口，去掉返回结果中的类型标记后以字符串返回
   * 
   * @param METHOD_NAME
   * @param METHOD_NAME_PARAMS
   * @return
   * @throws Exception <br>
   */
  public String getWebServiceStr2(String METHOD_NAME, List<HashMap<String, String>> METHOD_NAME_PARAMS) throws Exception {
    // Passes the response string through ToolUtil.eliminateSubStr with three marker strings. All
    // remaining "anyType" text is removed by replaceAll between the first two passes.
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    SoapObject request = new SoapObject(SERVICE_NS, METHOD_NAME);
    if (METHOD_NAME_PARAMS != null) {
      for (HashMap<String, String> map : METHOD_NAME_PARAMS) {
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> i = set.iterator();
        while (i.hasNext()) {
          Entry<String, String> me = i.next();
          request.addProperty(String.valueOf(me.getKey()), String.valueOf(me.getValue()));
        }
      }
    }
    Element[] header = setHeader();
    envelope.headerOut = header;
    envelope.bodyOut = request;
    envelope.dotNet = true;
    String result = "";
    try {
      envelope = checkAction(SOAP_ACTION, envelope);
      if (envelope.getResponse() != null) {
        if ("Token".compareTo(envelope.headerIn[0].getName()) == 0) {
          AppContext.setToken(envelope.headerIn[0].getText(0));
          AppContext.setSaltContext(envelope.headerIn[1].getText(0));
        }
        result = String.valueOf(envelope.getResponse());
        result = ToolUtil.eliminateSubStr(result, "anyType{KeyValueOfintArrayOfintty7Ep6D1=anyType{").replaceAll("anyType", "");
        result = ToolUtil.eliminateSubStr(result, " }; }; }");
        result = ToolUtil.eliminateSubStr(result, "anyType").trim();
        // After the markers are removed, a bare "{}" is treated as an empty result.
        if ("{}".equals(result.trim())) {//去掉类型标记后的"anyType{}"
          result = "";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("服务器配置参数");

    }
    // A closing brace is added only to non-empty results, so an empty response stays "".
    if (result.length() > 0) {
      result = result + "}";
    }
    return result;
  }






}
