/*
 * Stores per-family lists of HardAuthKey.HardInfoFamilyQueryVo records as Java-serialized files in
 * the directory from AppPaths.getDataDir(), with one file per category and family id, and reads
 * them back. compareDeviceList is the writer that ties most of it together: it splits a full list
 * by type code into five category files plus one file holding the whole list, saving groups that
 * have entries and deleting the files of empty ones. The query methods read those files and
 * concatenate or merge them for different views, and publicLock and privateLock report whether the
 * relevant files hold any entries. Three further lists use their own file names and are only
 * written and cleared through their own save and clear methods. The class keeps no fields, so the
 * files on disk are the only shared state and each read sees whatever the last write left there.
 */
package com.talrarel.kalman.model.cache;

import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.util.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and no explicit constructor, so every instance behaves the same and each call goes
 * straight to the file system; errors are printed and swallowed rather than thrown.
 */
public class KeyCache {

    /***************************** 绑定到设备的永久密码 ****************************/
    public void saveFamilyPwdDevice(List<HardAuthKey.HardInfoFamilyQueryVo> pwdDevice, String familyId) {
        // Serializes the whole list as one object into kmCache_familyPwdDevice_<familyId>.dat,
        // replacing any earlier file; a failure is only printed, so the caller cannot tell whether
        // the write happened.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            // The data directory is created before the empty check, so even a call with an empty
            // list leaves the directory in place.
            if (!file.exists()) {
                file.mkdirs();
            }
            // A null or empty list returns without writing or deleting anything, so an older file
            // for this family stays readable; compareDeviceList calls the matching clear method
            // for that case instead.
            if (pwdDevice == null || pwdDevice.size() == 0) {
                return;
            }
            // The file name is appended to the directory string with no separator, so that string
            // has to end with one; familyId is used verbatim, and a null id yields a name ending
            // in _null.dat.
            String savePath = dataPath + "kmCache_familyPwdDevice_" + familyId + ".dat";
            File afile = new File(savePath);
            // Opening a FileOutputStream on an existing path truncates it, so the new list fully
            // replaces the old one.
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(pwdDevice);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close inside the try block.
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getFamilyPwdDeviceList(String familyId) {
        // Stays null when the file is missing or cannot be read, so callers of this getter have to
        // check for null.
        List<HardAuthKey.HardInfoFamilyQueryVo> pwdDevice = null;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_familyPwdDevice_" + familyId + ".dat");
            if (!file.exists()) {
                return pwdDevice;
            }
            // openObjectIn closes the underlying file stream itself if the object stream header
            // cannot be read.
            oin = openObjectIn(file);
            // The cast is unchecked: only the outer object is checked against List, and element
            // types are only checked where they are used; a non-List object throws
            // ClassCastException, which is caught and leaves the result null.
            pwdDevice = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pwdDevice;
    }

    /**
     * Deletes this family's permanent-password file if present; the boolean result of delete is
     * ignored, so a failed delete goes unnoticed.
     */
    public void clearFamilyPwdDevice(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_familyPwdDevice_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************** 绑定到设备的二维码 ****************************/
    public void saveFamilyQrCodeDevice(List<HardAuthKey.HardInfoFamilyQueryVo> QrCodeDevice, String familyId) {
        // Same scheme as saveFamilyPwdDevice but under kmCache_familyQrCodeDevice_<familyId>.dat;
        // compareDeviceList fills it with records of type 12.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (QrCodeDevice == null || QrCodeDevice.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_familyQrCodeDevice_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(QrCodeDevice);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getFamilyQrCodeDeviceList(String familyId) {
        // Like getFamilyPwdDeviceList, this returns null rather than an empty list when the file
        // is missing or unreadable.
        List<HardAuthKey.HardInfoFamilyQueryVo> QrCodeDevice = null;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_familyQrCodeDevice_" + familyId + ".dat");
            if (!file.exists()) {
                return QrCodeDevice;
            }
            oin = openObjectIn(file);
            QrCodeDevice = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return QrCodeDevice;
    }

    /**
     * Removes the QR-code category file; compareDeviceList calls this when the latest list has no
     * type 12 records.
     */
    public void clearFamilyQrCodeDevice(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_familyQrCodeDevice_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************** 绑定到设备的公共密码 ****************************/
    public void savePublicOnDevice(List<HardAuthKey.HardInfoFamilyQueryVo> attachOnDevice, String familyId) {
        // Writes the type 13 group from compareDeviceList to
        // kmCache_publicOnDevice_<familyId>.dat; null or empty input leaves any earlier file
        // untouched.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (attachOnDevice == null || attachOnDevice.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_publicOnDevice_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(attachOnDevice);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getPublicOnDeviceList(String familyId) {
        // Unlike the two getters above, this one starts from a new empty ArrayList and copies the
        // read entries into it, so it never returns null and the caller may add to the result
        // freely.
        List<HardAuthKey.HardInfoFamilyQueryVo> attachOnDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> tmps;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_publicOnDevice_" + familyId + ".dat");
            if (file.exists()) {
                oin = openObjectIn(file);
                tmps = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
                // A file holding a null list adds nothing, so the result stays empty instead of
                // becoming null.
                if (tmps != null) {
                    attachOnDevice.addAll(tmps);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return attachOnDevice;
    }

    /**
     * Deletes the publicOn category file; the result of delete is not checked.
     */
    public void clearPublicOnDevice(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_publicOnDevice_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************** 绑定到设备的公共密码 ****************************/
    public void savePublicOffDevice(List<HardAuthKey.HardInfoFamilyQueryVo> attachOnDevice, String familyId) {
        // Stores the type 10 group from compareDeviceList under
        // kmCache_publicOffDevice_<familyId>.dat; the parameter name is reused from
        // savePublicOnDevice but the file name differs.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (attachOnDevice == null || attachOnDevice.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_publicOffDevice_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(attachOnDevice);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getPublicOffDeviceList(String familyId) {
        // Never returns null: a missing, empty or unreadable file gives an empty list, which
        // publicLock and the merge methods rely on.
        List<HardAuthKey.HardInfoFamilyQueryVo> attachOnDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> tmps;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_publicOffDevice_" + familyId + ".dat");
            if (file.exists()) {
                oin = openObjectIn(file);
                tmps = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
                if (tmps != null) {
                    attachOnDevice.addAll(tmps);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return attachOnDevice;
    }

    /**
     * Deletes the publicOff category file when compareDeviceList finds no type 10 records.
     */
    public void clearPublicOffDevice(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_publicOffDevice_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***************************** 绑定到设备的门禁卡 ****************************/

    public void saveDoorDevice(List<HardAuthKey.HardInfoFamilyQueryVo> attachOnDevice, String familyId) {
        // Stores the type 5 group under kmCache_doorDevice_<familyId>.dat, following the same
        // write rules as the other save methods.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (attachOnDevice == null || attachOnDevice.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_doorDevice_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(attachOnDevice);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getDoorDeviceList(String familyId) {
        // Returns a fresh ArrayList each time, so getPersonManageDeviceList and
        // getFaceManageDeviceList can append other categories to it without touching the stored
        // file.
        List<HardAuthKey.HardInfoFamilyQueryVo> attachOnDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> tmps;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_doorDevice_" + familyId + ".dat");
            if (file.exists()) {
                oin = openObjectIn(file);
                tmps = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
                if (tmps != null) {
                    attachOnDevice.addAll(tmps);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return attachOnDevice;
    }

    /**
     * Deletes the door category file for this family.
     */
    public void clearDoorDevice(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_doorDevice_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*****************************比较所有设备****************************/

    public void compareDeviceList(List<HardAuthKey.HardInfoFamilyQueryVo> data, String familyId) {
        // Rebuilds every category file for one family from a single full list, so after a call the
        // files on disk match the list that was passed in.
        List<HardAuthKey.HardInfoFamilyQueryVo> hardInfoList = data;
        // A null list is treated as empty, which deletes all five category files and the full-list
        // file.
        if (hardInfoList == null) {
            hardInfoList = new ArrayList<>();
        }
        List<HardAuthKey.HardInfoFamilyQueryVo> tmp = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> familyPwdDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> publicnUnLockDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> publicLockDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> tourLockDevice = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> doorDevice = new ArrayList<>();
        // Each record lands in at most one category; type codes other than 5, 15, 13, 10 and 12 go
        // to no category file but still stay in the full list saved below.
        for (HardAuthKey.HardInfoFamilyQueryVo hardInfo : hardInfoList) {
            int type = hardInfo.getType();
            switch (type) {
                case 5://门禁
                    doorDevice.add(hardInfo);
                    break;
                case 15://个人密码
                    familyPwdDevice.add(hardInfo);
                    break;
                case 13://公共密码（有屏密码）
                    publicLockDevice.add(hardInfo);
                    break;
                case 10://公共密码（无屏密码）
                    publicnUnLockDevice.add(hardInfo);
                    break;
                case 12://个人二维码
                    tourLockDevice.add(hardInfo);
                    break;
            }
        }
        // Example: types [5, 15, 7] write the door and permanent-password files, delete the QR,
        // publicOn and publicOff files, and save all three records, including the type 7 one, in
        // the full-list file.
        if (familyPwdDevice.size() != 0) {
            saveFamilyPwdDevice(familyPwdDevice, familyId);
        } else {
            clearFamilyPwdDevice(familyId);
        }
        if (tourLockDevice.size() != 0) {
            saveFamilyQrCodeDevice(tourLockDevice, familyId);
        } else {
            clearFamilyQrCodeDevice(familyId);
        }

        if (publicLockDevice.size() != 0) {
            savePublicOnDevice(publicLockDevice, familyId);
        } else {
            clearPublicOnDevice(familyId);
        }

        if (publicnUnLockDevice.size() != 0) {
            savePublicOffDevice(publicnUnLockDevice, familyId);
        } else {
            clearPublicOffDevice(familyId);
        }

        if (doorDevice.size() != 0) {
            saveDoorDevice(doorDevice, familyId);
        } else {
            clearDoorDevice(familyId);
        }

        // The original list, not only the categorized records, is kept so that getAllListCompare
        // can return every record from the last call.
        if (hardInfoList.size() != 0) {
            saveAllListCompare(hardInfoList, familyId);
        } else {
            clearAllListCompare(familyId);
        }
    }

    public void saveAllListCompare(List<HardAuthKey.HardInfoFamilyQueryVo> allInfo, String familyId) {
        // Writes the full list to kmCache_allCompareList_<familyId>.dat; empty input writes
        // nothing, and compareDeviceList then clears the file instead.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (allInfo == null || allInfo.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_allCompareList_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(allInfo);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //门禁卡、无屏、有屏、临时二维码
    public boolean publicLock(String familyId) {
        // Returns true when any of the door, publicOff, publicOn or QR-code files holds at least
        // one record; the permanent-password file is not consulted here.
        boolean isLock = false;
        List<HardAuthKey.HardInfoFamilyQueryVo> doorDevice = getDoorDeviceList(familyId);
        List<HardAuthKey.HardInfoFamilyQueryVo> unLockDevice = getPublicOffDeviceList(familyId);
        List<HardAuthKey.HardInfoFamilyQueryVo> lockDevice = getPublicOnDeviceList(familyId);
        List<HardAuthKey.HardInfoFamilyQueryVo> tourLock = getFamilyQrCodeDeviceList(familyId);
        List<HardAuthKey.HardInfoFamilyQueryVo> hardList = new ArrayList<>();
        // These three addAll calls need no null check because their getters always return a list;
        // the QR getter can return null, hence the check below.
        hardList.addAll(doorDevice);
        hardList.addAll(unLockDevice);
        hardList.addAll(lockDevice);
        if (tourLock != null) {
            hardList.addAll(tourLock);
        }
        if (hardList.size() > 0) {
            isLock = true;
        }
        return isLock;
    }

    //个人密码
    public boolean privateLock(String familyId) {
        // True only when the permanent-password file exists, reads back as a list and holds at
        // least one record; a missing or unreadable file gives false.
        boolean isLock = false;
        List<HardAuthKey.HardInfoFamilyQueryVo> familyPwdDevice = getFamilyPwdDeviceList(familyId);
        if (familyPwdDevice != null && familyPwdDevice.size() > 0) {
            isLock = true;
        }
        return isLock;
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getAllListCompare(String familyId) {
        // Returns null when the full-list file is missing or cannot be read, and otherwise the
        // list from the last non-empty compareDeviceList call.
        ObjectInputStream oin = null;
        List<HardAuthKey.HardInfoFamilyQueryVo> allInfo = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_allCompareList_" + familyId + ".dat");
            if (!file.exists()) {
                return allInfo;
            }
            oin = openObjectIn(file);
            allInfo = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return allInfo;
    }

    /**
     * Deletes the full-list file; compareDeviceList calls this when it receives an empty or null
     * list.
     */
    public void clearAllListCompare(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_allCompareList_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<HardAuthKey.HardInfoFamilyQueryVo> getShareManageDeviceList(String familyId) {
        // Concatenates all five categories without merging, in the order permanent password, QR
        // code, door, publicOff, publicOn; the null checks matter for the first two getters.
        List<HardAuthKey.HardInfoFamilyQueryVo> tourLock = getFamilyQrCodeDeviceList(familyId);//二维码
        List<HardAuthKey.HardInfoFamilyQueryVo> familyPwdDevice = getFamilyPwdDeviceList(familyId);//永久密码
        List<HardAuthKey.HardInfoFamilyQueryVo> cardData = getDoorDeviceList(familyId);//门禁卡
        List<HardAuthKey.HardInfoFamilyQueryVo> unLockData = getPublicOffDeviceList(familyId);//无屏
        List<HardAuthKey.HardInfoFamilyQueryVo> lockData = getPublicOnDeviceList(familyId);//有屏

        List<HardAuthKey.HardInfoFamilyQueryVo> hardList = new ArrayList<>();
        if (familyPwdDevice != null) {
            hardList.addAll(familyPwdDevice);
        }
        if (tourLock != null) {
            hardList.addAll(tourLock);
        }
        if (cardData != null) {
            hardList.addAll(cardData);
        }
        if (unLockData != null) {
            hardList.addAll(unLockData);
        }
        if (lockData != null) {
            hardList.addAll(lockData);
        }
        return hardList;
    }

    //开锁，显示设备：有无屏，门禁卡，临时二维码
    public List<HardAuthKey.HardInfoFamilyQueryVo> getOpenDeviceList(String familyId) {
        // Concatenates the same categories as getShareManageDeviceList except the
        // permanent-password file, in the order QR code, door, publicOff, publicOn.
        List<HardAuthKey.HardInfoFamilyQueryVo> tourLock = getFamilyQrCodeDeviceList(familyId);//二维码
        List<HardAuthKey.HardInfoFamilyQueryVo> cardData = getDoorDeviceList(familyId);//门禁卡
        List<HardAuthKey.HardInfoFamilyQueryVo> unLockData = getPublicOffDeviceList(familyId);//无屏
        List<HardAuthKey.HardInfoFamilyQueryVo> lockData = getPublicOnDeviceList(familyId);//有屏

        List<HardAuthKey.HardInfoFamilyQueryVo> hardList = new ArrayList<>();
        if (tourLock != null) {
            hardList.addAll(tourLock);
        }
        if (cardData != null) {
            hardList.addAll(cardData);
        }
        if (unLockData != null) {
            hardList.addAll(unLockData);
        }
        if (lockData != null) {
            hardList.addAll(lockData);
        }
        return hardList;
    }

    //个人
    public List<HardAuthKey.HardInfoFamilyQueryVo> getPersonManageDeviceList(String familyId) {
        // Starts from the permanent-password and QR-code records, then merges the door, publicOff
        // and publicOn records into that list by group id instead of appending them blindly.
        List<HardAuthKey.HardInfoFamilyQueryVo> familyPwdDevice = getFamilyPwdDeviceList(familyId);//永久密码
        List<HardAuthKey.HardInfoFamilyQueryVo> tourLock = getFamilyQrCodeDeviceList(familyId);//二维码
        List<HardAuthKey.HardInfoFamilyQueryVo> cardData = getDoorDeviceList(familyId);//门禁卡
        List<HardAuthKey.HardInfoFamilyQueryVo> unLockData = getPublicOffDeviceList(familyId);//无屏
        List<HardAuthKey.HardInfoFamilyQueryVo> lockData = getPublicOnDeviceList(familyId);//有屏

        List<HardAuthKey.HardInfoFamilyQueryVo> hardList = new ArrayList<>();
        if (familyPwdDevice != null) {
            hardList.addAll(familyPwdDevice);
        }
        if (tourLock != null) {
            hardList.addAll(tourLock);
        }
        // cardData is the fresh list from getDoorDeviceList, and the two lists added here come
        // from getters that never return null, so this needs no null checks.
        cardData.addAll(unLockData);
        cardData.addAll(lockData);
        for (int i = 0; i < cardData.size(); i++) {
            HardAuthKey.HardInfoFamilyQueryVo cardHard = cardData.get(i);
            int isIn = 0;
            // The inner loop does not stop at the first match, so every record already in the
            // result that shares the group id is updated.
            for (int j = 0; j < hardList.size(); j++) {
                HardAuthKey.HardInfoFamilyQueryVo hard = hardList.get(j);
                if (!cardHard.getGroupId().equals(hard.getGroupId())) {
                    continue;
                } else {
                    // The flag can only be raised to 1, never lowered; the change applies to the
                    // objects just read from disk and is never written back to the files.
                    if (cardHard.getActivateState() == 1) {
                        hard.setActivateState(1);
                    }
                    isIn = 1;
                }
            }
            // An unmatched card record is appended, so later records with the same group id merge
            // into it. Example: permanent record with group A and state 0, then a door record with
            // group A and state 1: the permanent record becomes state 1 and the door record is
            // dropped.
            if (isIn == 0) {
                hardList.add(cardHard);
            }
        }
        return hardList;
    }

    //门禁
    public List<HardAuthKey.HardInfoFamilyQueryVo> getFaceManageDeviceList(String familyId) {
        // Merges the door, publicOff and publicOn records into one entry per group id, keeping the
        // first record seen in that order.
        List<HardAuthKey.HardInfoFamilyQueryVo> cardData = getDoorDeviceList(familyId);//门禁卡
        List<HardAuthKey.HardInfoFamilyQueryVo> unLockData = getPublicOffDeviceList(familyId);//无屏
        List<HardAuthKey.HardInfoFamilyQueryVo> lockData = getPublicOnDeviceList(familyId);//有屏

        // Starting from an empty list means the first record of each group is always added.
        // Example: door record with group B and state 0, then publicOn record with group B and
        // state 1: the result holds only the door record, now with state 1.
        List<HardAuthKey.HardInfoFamilyQueryVo> hardList = new ArrayList<>();
        cardData.addAll(unLockData);
        cardData.addAll(lockData);
        for (int i = 0; i < cardData.size(); i++) {
            HardAuthKey.HardInfoFamilyQueryVo cardHard = cardData.get(i);
            int isIn = 0;
            for (int j = 0; j < hardList.size(); j++) {
                HardAuthKey.HardInfoFamilyQueryVo hard = hardList.get(j);
                if (!cardHard.getGroupId().equals(hard.getGroupId())) {
                    continue;
                } else {
                    if (cardHard.getActivateState() == 1) {
                        hard.setActivateState(1);
                    }
                    isIn = 1;
                }
            }
            if (isIn == 0) {
                hardList.add(cardHard);
            }
        }
        return hardList;
    }

    //我的设备（含有无临时二维码、个人密码）
    public List<HardAuthKey.HardInfoFamilyQueryVo> getMyDeviceList(String familyId) {
        // Returns the permanent-password records followed by the QR-code records; a missing file
        // for either contributes nothing, and the result is never null.
        List<HardAuthKey.HardInfoFamilyQueryVo> hardList = new ArrayList<>();
        List<HardAuthKey.HardInfoFamilyQueryVo> myTempDevice = getFamilyQrCodeDeviceList(familyId);
        List<HardAuthKey.HardInfoFamilyQueryVo> myPwdDevice = getFamilyPwdDeviceList(familyId);
        if (myPwdDevice != null) {
            hardList.addAll(myPwdDevice);
        }
        if (myTempDevice != null) {
            hardList.addAll(myTempDevice);
        }
        return hardList;
    }


    /***************************** 分享锁列表 ****************************/
    //临时二维码列表（HardInfoFamilyQueryVo）
    public void saveMyQrCodeLockList(List<HardAuthKey.HardInfoFamilyQueryVo> pwdDevice, String familyId) {
        // Writes to kmCache_qrCodeLockList_<familyId>.dat, a file that compareDeviceList never
        // touches; it only changes through this method and clearMyQrCodeLockListCache.
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (pwdDevice == null || pwdDevice.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_qrCodeLockList_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(pwdDevice);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HardAuthKey.HardInfoFamilyQueryVo> getQrCodeLockListCache(String familyId) {
        // Returns null when the file is missing or unreadable, like the other getters of this
        // group.
        List<HardAuthKey.HardInfoFamilyQueryVo> pwdDevice = null;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_qrCodeLockList_" + familyId + ".dat");
            if (!file.exists()) {
                return pwdDevice;
            }
            oin = openObjectIn(file);
            pwdDevice = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pwdDevice;
    }

    /**
     * Writes kmCache_pwdLockList_<familyId>.dat; null or empty input returns early and keeps any
     * earlier file.
     */
    public void saveMyPwdLockList(List<HardAuthKey.HardInfoFamilyQueryVo> unlockData, String familyId) {
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (unlockData == null || unlockData.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_pwdLockList_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(unlockData);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public List<HardAuthKey.HardInfoFamilyQueryVo> getPwdLockListCache(String familyId) {
        // Reads back the list from saveMyPwdLockList, or null if there is none.
        List<HardAuthKey.HardInfoFamilyQueryVo> pwdDevice = null;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_pwdLockList_" + familyId + ".dat");
            if (!file.exists()) {
                return pwdDevice;
            }
            oin = openObjectIn(file);
            pwdDevice = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pwdDevice;
    }

    /**
     * Writes kmCache_publicLockList_<familyId>.dat under the same rules as the other save methods.
     */
    public void saveMyPublicLockList(List<HardAuthKey.HardInfoFamilyQueryVo> lockData, String familyId) {
        ObjectOutputStream objOut = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (lockData == null || lockData.size() == 0) {
                return;
            }
            String savePath = dataPath + "kmCache_publicLockList_" + familyId + ".dat";
            File afile = new File(savePath);
            objOut = new ObjectOutputStream(new FileOutputStream(afile));
            objOut.writeObject(lockData);
            objOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public List<HardAuthKey.HardInfoFamilyQueryVo> getPublicLockListCache(String familyId) {
        // Reads back the list from saveMyPublicLockList, or null when the file is absent or cannot
        // be deserialized.
        List<HardAuthKey.HardInfoFamilyQueryVo> pwdDevice = null;
        ObjectInputStream oin = null;
        try {
            String dataPath = AppPaths.getDataDir();
            File file = new File(dataPath + "kmCache_publicLockList_" + familyId + ".dat");
            if (!file.exists()) {
                return pwdDevice;
            }
            oin = openObjectIn(file);
            pwdDevice = (List<HardAuthKey.HardInfoFamilyQueryVo>) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pwdDevice;
    }

    /**
     * The ObjectInputStream constructor reads the stream header at once, so a truncated or foreign
     * file fails here; the file stream is then closed so no file handle stays open, and the
     * exception is rethrown to the caller's catch block, which prints it. On success the returned
     * stream owns the file stream, and closing it closes both.
     */
    private static ObjectInputStream openObjectIn(File file) throws IOException {
        FileInputStream fin = new FileInputStream(file);
        try {
            return new ObjectInputStream(fin);
        } catch (IOException | RuntimeException e) {
            fin.close();
            throw e;
        }
    }

    /**
     * Deletes the file written by saveMyQrCodeLockList; a missing file is not an error.
     */
    public void clearMyQrCodeLockListCache(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_qrCodeLockList_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes the file written by saveMyPwdLockList.
     */
    public void clearMyPwdLockListCache(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_pwdLockList_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes the file written by saveMyPublicLockList; like the other clear methods it prints any
     * exception and ignores whether the delete succeeded.
     */
    public void clearMyPublicLockListCache(String familyId) {
        try {
            String dataPath = AppPaths.getDataDir();
            String filePath = dataPath + "kmCache_publicLockList_" + familyId + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
