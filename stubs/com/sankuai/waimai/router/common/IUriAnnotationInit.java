// Stand-in for the WMRouter library's generated-registry hook (small working router): a generated UriRouter_* class
// registers its routes into the UriAnnotationHandler.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
