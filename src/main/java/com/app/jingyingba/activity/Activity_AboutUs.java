/*
 * Shows a fixed about page: a hard-coded HTML string describes a training organisation and lists
 * its training centres, each with an address and one or more telephone links. onCreate sets the
 * layout, finds the WebView and loads the string directly, so nothing is fetched over the network
 * for the page body. No state is kept beyond the WebView field.
 */
package com.app.jingyingba.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 关于我们
 */
public class Activity_AboutUs extends Activity_Base {
    /**
     * Bound in onCreate after setContentView; findViewById would return null before the layout is
     * set.
     */
    private WebView wv_Content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutus);
        wv_Content = (WebView) findViewById(R.id.webView_Content);

        // Body paragraphs use a 35px first-line indent, grey text and 0.9em size; each centre
        // block below them uses smaller 0.8em text in a lighter grey, with blue underline-free
        // links. Phone links use tel: URIs, and the first link points to the organisation's web
        // address.
        String strContent = "<html><body><p style=\"text-indent:35px;color:#666666;font-size: 0.9em\">星途教育（<a style=\"text-decoration: none;color:#41ade6;\" href=\"http://www.xingtu.example\">www.xingtu.example</a>）" +
                "是目前中国权威的移动互联网研发实训基地，一直致力于iOS开发、Android开发和HTML5开发等人才的培养。" +
                "2013年荣获“腾讯网十年最具创新力IT教育品牌”。2014年成为Unity官方授权培训中心，并荣获新华社" +
                "新华网“中国教育培训公信力单位”、新浪网“最具综合实力职业培训机构”等殊荣。</p>" +
                "<p style=\"text-indent:35px;color:#666666;font-size: 0.9em\">星途教育目前拥有北京、上海、广州、大连、郑州、西安六所培训中心，合作院校超过500所，战略" +
                "合作企业800多家。目前已在苹果App Store和谷歌商店累计上线1000多款应用和游戏。</p>" +
                "<p style=\"text-indent:35px;color:#666666;font-size: 0.9em\">在教学上，星途教育独创“FCBS”实训体系，以真实的企业级项目打造高薪技术人才。自成立以来，已累计" +
                "为腾讯、百度、新浪、阿里巴巴、中软国际、胡莱游戏、联众游戏等企业输送了8000多名高级开发工程师。</p>" +
                "<p style=\"text-indent:35px;color:#666666;font-size: 0.9em\">截止2015年7月，星途教育学员平均月薪超过8500元。</p>" +
                "<p style=\"text-indent:35px;color:#666666;font-size: 0.9em\">星途教育始终将“让移动互联网成为更多人的创梦基地”作为使命，秉承“一切为了学员”的办学宗旨，真正" +
                "实践用心做教育。</p><p><div style=\"color:#777777;font-size: 0.8em\">星途北京中心</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">地址：北京市示例区示例路1号示例大厦1层</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">电话：<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:400-000-0001\">400-000-0001</a>或 " +
                "<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:010-00000001-801\">010-00000001-801/802/803</a></div></p>" +
                "<p><div style=\"color:#777777;font-size: 0.8em\">星途郑州中心</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">地址：河南省郑州市示例区示例路2号示例园区2楼</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">电话：<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:0371-00000002\">0371-00000002</a></div></p>" +
                "<p><div style=\"color:#777777;font-size: 0.8em\">星途大连中心</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">地址：大连市示例区示例路3号示例园区3楼</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">电话：<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:0411-00000003\">0411-00000003</a>或 " +
                "<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:0411-00000004\">0411-00000004</a></div></p>" +
                "<p><div style=\"color:#777777;font-size: 0.8em\">星途上海中心</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">地址：上海市示例区示例路4号示例园区3层-星途教育</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">电话：<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:021-00000005\">021-00000005</a></div></p>" +
                "<p><div style=\"color:#777777;font-size: 0.8em\">星途广州中心</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">地址：广东省广州市示例区示例路5号示例园区2号楼</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">电话：<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:020-00000006\">020-00000006</a></div></p>" +
                "<p><div style=\"color:#777777;font-size: 0.8em\">星途西安中心</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">地址：西安市示例区示例路6号示例大厦7层</div>" +
                "<div style=\"color:#777777;font-size: 0.8em\">电话：<a style=\"text-decoration: none;color:#41ade6;\" href=\"tel:029-00000007\">029-00000007</a></div></p>" +
                "</body></html>";
        // loadDataWithBaseURL takes the markup as plain text, unlike loadData, which needs it
        // percent- or base64-encoded; utf-8 is passed so the Chinese text displays correctly, and
        // the null base URL gives relative links nothing to resolve against.
        wv_Content.loadDataWithBaseURL(null, strContent, "text/html", "utf-8", null);
        wv_Content.getSettings().setJavaScriptEnabled(true);
        // A WebChromeClient lets the WebView deliver browser-UI events such as titles, progress
        // and JavaScript dialogs to the app.
        wv_Content.setWebChromeClient(new WebChromeClient());
    }
}
