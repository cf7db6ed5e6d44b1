// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the container's services (toast, task dispatch ...); none are looked up here.
package com.sankuai.titans.protocol.services;

public interface ServiceManager {
}
