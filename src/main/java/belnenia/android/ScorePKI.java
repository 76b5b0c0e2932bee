/*
 * Loads signing certificates from an SD-card tree shaped root/CA/user/subject-DN-directory into
 * two parallel static lists, then serves certificates, private keys and their paths by index into
 * those lists. loadCerts must run first: it resets the lists and has readCerts walk every CA
 * folder's user subfolder, keeping a signing certificate only when its subject DN equals its
 * directory name. getCert, getPath and getPrivateKey turn an index into the stored directory and
 * look up files there by name, ignoring case. certPwdChange re-encrypts the stored private keys
 * under a new password, and unloadCerts clears the shared state.
 */
package belnenia.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.PKIConstants;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.FileUtil;
import belnenia.pki.util.SecurityUtil;

/**
 * @brief Score PKI 설정
 */
public class ScorePKI {
	/**
	 * SD카드에 있는  인증서들을  관리하기위해 필요한 변수
	 */
	private static ArrayList SIGN_CERTS = null;
	/**
	 * Holds absolute directory paths at the same index as the certificate bytes in SIGN_CERTS;
	 * saveCertAndDir appends to both together, so an index valid in one list is valid in the
	 * other.
	 */
	private static ArrayList SIGN_CERTS_DIR = null;	
	/**
	 * @brief SD카드에 있는  인증서 불러오기
	 * @param rootType NPKI 혹은 GPKI
	 * @param userType USER
	 * @param storageType STORAGE_SD
	 * @param sdPath SD카드 경로
	 * @throws IOException
	 * @throws CertificateException
	 * @throws InvalidKeyException
	 */
	public static void loadCerts(int rootType, int userType, int storageType, String sdPath) throws CertificateException, IOException, InvalidKeyException {
		// Any provider type other than Android fails here, before either list is touched.
		if (JeTS.getType() != PKIConstants.ANDROID_TYPE) {
			throw new RuntimeException("ScorePKI 안드로이드 버전을 사용하시기 바랍니다");
		}
		if (storageType == PKIConstants.STORAGE_SD) {
			// Each load replaces both lists with new empty ones, so earlier results are dropped
			// even when the scan finds nothing.
			SIGN_CERTS = new ArrayList();
			SIGN_CERTS_DIR = new ArrayList();
			String root = null;
			String user	= null;
			switch (rootType) {			
			case PKIConstants.NPKI:		root = PKIConstants.NPKI_DIR_NAME;		break;
			case PKIConstants.GPKI:		root = PKIConstants.GPKI_DIR_NAME;break;
			default:
				throw new RuntimeException("rootType은 PKIConstans.NPKI 혹은 PKIConstans.GPKI 중에 하나여야 합니다. ");		
			}			
			switch (userType) {
			case PKIConstants.USER:		user  = PKIConstants.USER_DIR_NAME;		break;		
			default:
				throw new RuntimeException("userType은 PKIConstans.USER 여야 합니다. ");
			}						
			// Example: sdPath "/sdcard" with NPKI scans "/sdcard" + separator + NPKI_DIR_NAME, and
			// readCerts then descends into each CA folder's USER_DIR_NAME subfolder.
			readCerts(new File(sdPath + File.separator + root), user);		
		} else {
			throw new RuntimeException("storageType은 PKIConstans.STORAGE_SD 여야 합니다. ");			
		}
	}
	/**
	 * @brief 로딩된 인증서 개수
	 * @return 로딩된 인증서 개수
	 */
	public static int getCertsCount() {
		if (SIGN_CERTS_DIR == null) throw new RuntimeException("로딩된 인증서가 없습니다. ScorePKI.loadCerts 를 실행하거나 SD카드의 올바른 폴더에(/sdcard/NPKI/인증기관/USER/인증서DN) 인증서가 있는지 확인하세요.");		
		// Returns zero when loading found no certificate whose folder matched its subject DN.
		return SIGN_CERTS.size();
	}
	/**
	 * @brief 로딩된 인증서 삭제
	 */
	public static void unloadCerts() {
		SIGN_CERTS = null;
		SIGN_CERTS_DIR = null;
	}
	/**
	 * @brief 로딩된 인증서 읽어오기
	 * @param index 로딩된 인증서 순번
	 * @param type 서명용 혹은 암호화용 인증서
	 * @return 인증서
	 * @throws IOException
	 */
	public static byte[] getCert(int index, int type) throws IOException {
		if (SIGN_CERTS_DIR == null
			|| SIGN_CERTS_DIR.size() == 0) throw new RuntimeException("로딩된 인증서가 없습니다. ScorePKI.loadCerts 를 실행하거나 SD카드의 올바른 폴더에(/sdcard/NPKI/인증기관/USER/인증서DN) 인증서가 있는지 확인하세요.");
		certTypeCheck(type);
		
		// 서명용 인증서
		if (type == PKIConstants.SIGN_CERT){
			// Signing certificates come from the bytes cached at load time; an index outside the
			// list raises IndexOutOfBoundsException.
			return (byte[])SIGN_CERTS.get(index);
		} else
			
		// 암호화용 인증서
		if (type == PKIConstants.KM_CERT){
			// The key-management certificate is not cached: it is read from disk on every call
			// from the directory stored for this index, and null is returned if that directory has
			// no such file.
			File kmcert =  findFile(getLoadedSignCertDir(index), PKIConstants.KM_CERT_NAME);
			if (kmcert != null) {
				return  FileUtil.getBytesFromFile(kmcert);
			}
		}		
		return null;
	}	
	/**
	 * @brief SD카드에 있는  개인키 읽어오기
	 * @param index
	 * @param type
	 * @return privatekey
	 * @throws InvalidKeyException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws CertificateException
	 */
	public static byte[] getPrivateKey(int index, int type) throws InvalidKeyException, FileNotFoundException, IOException, CertificateException {

		privTypeCheck(type);
		// getPath yields null when the key file is absent, so callers get null rather than an
		// exception.
		String privkeyPath = getPath(index, type);
		if (privkeyPath != null) {
			return FileUtil.getBytesFromFile(new File(privkeyPath));
		}
		return null;		
	}
	/**
	 * @brief SD카드에 있는  인증서, 개인키 읽은 경로 얻기
	 * @param index
	 * @param type
	 * @return
	 */
	public static String getPath(int index, int type) {
		// getName rejects unknown types with a RuntimeException; findFile matches only regular
		// files, ignoring case.
		File file = findFile(getLoadedSignCertDir(index), getName(type));
		if (file != null) {
			return file.getAbsolutePath();
		}
		return null;
	}
	/**
	 * @brief 개인키 비밀번호 변경
	 * @param privkeyPath 개인키 경로
	 * @param before비밀번호
	 * @param after비밀번호
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	private static void changePassword(String privkeyPath, String before, String after)throws IOException,	GeneralSecurityException{
		try {
			EncPrivateKeyInfo epki = new EncPrivateKeyInfo(new FileInputStream(privkeyPath));
			
			// Kept so the re-encrypted key uses the same algorithm as the existing file.
			AlgorithmID algorithm = epki.getEncryptionAlgorithm();
	
			// Decryption with the old password happens before the output stream is opened, so a
			// failure here throws before the file is rewritten.
			RSAPrivateKey key = (RSAPrivateKey) epki.decrypt(before.toCharArray());
			epki = new EncPrivateKeyInfo(key);
			// Re-encrypts with an iteration count of 100 and a fresh SecureRandom.
			epki.encrypt(after.toCharArray(), 100, algorithm, new SecureRandom());
			epki.writeTo(new FileOutputStream(privkeyPath));
		}catch (IOException e) {
			// Any IOException, whether from reading or writing, is reported as a failure to read
			// this key path.
			throw new IOException("개인키를 읽어오지 못했습니다 : " + privkeyPath + " 를 확인하세요.");
		} catch (NoSuchAlgorithmException e) {
			throw new NoSuchAlgorithmException("인증서 비밀번호가 틀렸습니다. 비밀번호 변경을 취소합니다. : " + e.getMessage());
		} catch (NoSuchProviderException e) {
			throw new NoSuchProviderException("인증서 비밀번호가 틀렸습니다. 비밀번호 변경을 취소합니다. : " + e.getMessage());
		} catch (GeneralSecurityException e) {
			// The more specific subclasses are caught first, so they keep their own type; every
			// other security failure becomes a plain GeneralSecurityException with the
			// wrong-password message.
			throw new GeneralSecurityException("인증서 비밀번호가 틀렸습니다. 비밀번호 변경을 취소합니다. : " + e.getMessage());
		}			
	}

	/**
	 * @brief 인증서 비밀번호 변경
	 * @param index
	 * @param before비밀번호
	 * @param after비밀번호
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws CertPasswordFormatException 
	 */
	public static void certPwdChange(int index, String before, String after) throws IOException, GeneralSecurityException, CertPasswordFormatException {
		// The new password is checked against the format rules before any key file is read or
		// written.
		SecurityUtil.checkPwd(after);
		String privkeyPath = getPath(index, PKIConstants.SIGN_CERT_PRIV);
		changePassword(privkeyPath, before, after);
		// The key-management key is optional: it is changed only when its file exists, using the
		// same old and new passwords as the signing key.
		privkeyPath = getPath(index, PKIConstants.KM_CERT_PRIV);
		if (privkeyPath != null) changePassword(privkeyPath, before, after);
	}	
	/**
	 * @name private methods
	 */
	private static String getName(int type) {
		// Maps a PKIConstants type code to the file or directory name searched for under a
		// certificate directory.
		switch (type) {
		case PKIConstants.SIGN_CERT:			return PKIConstants.SIGN_CERT_NAME;
		case PKIConstants.SIGN_CERT_PRIV:		return PKIConstants.SIGN_CERT_PRIV_NAME;
		case PKIConstants.KM_CERT:				return PKIConstants.KM_CERT_NAME;
		case PKIConstants.KM_CERT_PRIV:			return PKIConstants.KM_CERT_PRIV_NAME;
		case PKIConstants.CERT_DIR:				return PKIConstants.CERT_DIR_NAME;
		}
		throw new RuntimeException("인자(type)에는 다음 중에 선택해야 합니다. \nPKIConstants.CERT_DIR \nPKIConstants.SIGN_CERT \nPKIConstants.SIGN_CERT_PRIV \nPKIConstants.KM_CERT \nPKIConstants.KM_CERT_PRIV");
	}
	private static String getLoadedSignCertDir(int index) {
		// Guards every index lookup, so the path-based methods fail with a RuntimeException when
		// nothing has been loaded.
		if (SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0) {
			throw new RuntimeException("로딩된 인증서가 없습니다. ScorePKI.loadCerts 를 실행하거나 SD카드의 올바른 폴더에(/sdcard/NPKI/인증기관/USER/인증서DN) 인증서가 있는지 확인하세요.");
		}
		return (String)SIGN_CERTS_DIR.get(index);
	}
	private static void privTypeCheck(int privType) {
		if (privType != PKIConstants.SIGN_CERT_PRIV
			&& privType != PKIConstants.KM_CERT_PRIV	) { 
			throw new RuntimeException("인자(type)에는 다음 중에 선택해야 합니다. \nPKIConstants.SIGN_CERT_PRIV \nPKIConstants.KM_CERT_PRIV"); 
		}
	}
	private static void certTypeCheck(int certType) {
		if (certType != PKIConstants.SIGN_CERT
				&& certType != PKIConstants.KM_CERT	) { 
				throw new RuntimeException("인자(type)에는 다음 중에 선택해야 합니다. \nPKIConstants.SIGN_CERT \nPKIConstants.KM_CERT \n"); 
		}
	}
	private static void readCerts(File rootDir, String pathUser)throws IOException, CertificateException, InvalidKeyException{
		// listFiles returns null when rootDir is not a readable directory, in which case no
		// candidate directories are collected and nothing is loaded.
		File[] casArray = rootDir.listFiles();
		//cas 디렉토리에서 cert가 있는 디렉토리를 찾는다
		ArrayList certsDirArray = new ArrayList();
		if (casArray != null) {
			for (int i = 0; i < casArray.length; i++) {
				File usDir = new File(casArray[i], pathUser);	
				if (usDir != null) {
					File[] certsDirs = usDir.listFiles();											
					if (certsDirs != null) {
						for (int j = 0; j < certsDirs.length; j++) certsDirArray.add(certsDirs[j]);
					}
				}
			}
		}
		 //인증서를 저장한다.
		for (int i = 0; i < certsDirArray.size(); i++) {
			File certDir = (File)certsDirArray.get(i);
			File[] certs = certDir.listFiles();
			if (certs != null) {
				for (int j = 0; j < certs.length; j++) {
					File f = certs[j];
					if(f.getName().equalsIgnoreCase(PKIConstants.SIGN_CERT_NAME)) {
						saveCertAndDir(certDir, f);
						break;  //한 디렉토리에 하나의 인증서만 존재
					}
				}
			}
		}
	}
	private static void saveCertAndDir(File certDir, File cert)throws IOException, CertificateException {

		byte[] data = FileUtil.getBytesFromFile(cert);
		// The certificate file is read twice: once as raw bytes for the cache and once parsed to
		// obtain its subject DN.
		X509Certificate x509 = new X509Certificate(new FileInputStream(cert));

		String dirName = x509.getSubjectDNStr();
		// A certificate whose folder name differs from its subject DN string, ignoring case, is
		// skipped, so it never gets an index.
		if(checkDirName(certDir, dirName)) {
			SIGN_CERTS.add(data);
			SIGN_CERTS_DIR.add(certDir.getAbsolutePath());
		}
	}
	private static boolean checkDirName(File certDir, String name)throws IOException{
		String dirName = certDir.getName();
		if(name.equalsIgnoreCase(dirName)) return true;
		return false;
	}
	private static File  findFile(String certStr, String fname) {
		File certDir = new File(certStr);
		File[] files = certDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().equalsIgnoreCase(fname)) return files[i];
			}
		}	
		return null;
	}
}
