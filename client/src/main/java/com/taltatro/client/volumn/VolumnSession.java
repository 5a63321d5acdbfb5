/*
 * Resolves volume names against the full list of physical volumes fetched from the frame service,
 * and turns a volume's configured service name into a volume service proxy. Every lookup fetches
 * the list again and matches names case-insensitively. Failures are reported as PLException with a
 * code specific to the failing step.
 */
package com.taltatro.client.volumn;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.volume.VolumeServicePrx;

/**
 * 卷帮助类，该类主要处理卷和卷服务之间的转换。
 */
public class VolumnSession {

	/**
	 * 获取指定卷的卷信息
	 * 
	 * @param volName
	 *            卷名
	 * @return 卷信息，由卷名、存放路径、服务等组成，
	 * @throws Exception
	 */
	public static PvolumeInfo getVolumnInfo(String volName) throws Exception {
		try {
			PvolumeInfo[] infos = ServiceProvider.getFrameService().getAllPvolumes();
			for (PvolumeInfo info : infos) {
				if (volName.equalsIgnoreCase(info.name)) {
					return info;
				}
			}
			// No match yields an empty PvolumeInfo rather than null, so callers must inspect its
			// fields to detect a miss.
			return new PvolumeInfo();
		} catch (PLException ve) {
			ve.printStackTrace();
			// Rethrows the same PLException after printing it; other exceptions are not caught and
			// propagate through the throws clause.
			throw ve;
		}
	}

	/**
	 * 获取指定卷服务的接口
	 * 
	 * @param serviceName
	 *            卷服务名
	 * @return 卷服务接口
	 * @throws PLException
	 */
	public static VolumeServicePrx getVolumnService(String serviceName) throws PLException {
		
		try {
			return ServiceProvider.getVolumeService(serviceName);
		} catch (Exception e) {
			// Any failure from the provider, checked or unchecked, is wrapped with code
			// VolumnSession-001, keeping only its message.
			throw new PLException("VolumnSession-001", new String[] { e.getMessage() });
		}
	}

	/**
	 * 根据卷名获取其对应的卷服务
	 * 
	 * @param volName
	 *            卷名
	 * @return volName对应的卷服务
	 * @throws PLException
	 */
	public static VolumeServicePrx getVolumnServiceByVolumn(String volName) throws PLException {
		try {
			PvolumeInfo[] infos = ServiceProvider.getFrameService().getAllPvolumes();
			String serviceName = "";
			for (PvolumeInfo info : infos) {
				if (info.name.equalsIgnoreCase(volName)) {
					serviceName = info.service;
					break;
				}
			}
			// Reached both when no volume name matches and when the matching volume's service name
			// is empty; both cases raise VolumnSession-002.
			if (serviceName.isEmpty()) {
				throw new PLException("VolumnSession-002", new String[] { "卷对应的卷服务为空，请修改卷配置！" });
			}
			return getVolumnService(serviceName);
		} catch (PLException ve) {
			// Caught separately so the -001 and -002 errors keep their own codes instead of being
			// rewrapped as VolumnSession-003.
			throw ve;
		} catch (Exception e) {
			throw new PLException("VolumnSession-003", new String[] { e.getMessage() });
		}
	}
}
