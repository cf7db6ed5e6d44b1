// Stand-in for the router library's generated-table hook (small working router): each generated UriRouter_* class
// registers its routes into the route table it is given.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(j registry);
}
