/*
 * Methods a pen-trajectory view offers: it reports writing and touch modes, receives pen-position
 * and photo-change reports, gives frame sizing, and turns device points into trails it stores.
 */
package cn.renrador.views.view;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.views.utils.FrameSizeUtil;

public interface IPenTrajectoryView {

    boolean isWrite();

    boolean isCancelTrailsLoading();

    String getTrailBlock();

    void reportPenRouteStatus(boolean isRoute, float newX, float newY);

    boolean isTouchSmooth();

    boolean isTouchWrite();

    void reportPhotoChange();

    FrameSizeUtil getFrameSizeObject();

    /**
     * 存储笔迹
     */
    void saveTrailsEntity(TrailsEntity trail);

    TrailsEntity devicePointToTrails(DevicePoint point, int photoId,
                                     float x, float y, int type);
}
