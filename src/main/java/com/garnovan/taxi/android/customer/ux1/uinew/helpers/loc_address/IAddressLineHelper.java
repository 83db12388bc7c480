package com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address;

import android.view.View;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;

/**
 * One address line's UI, identified by getId(), which tracks a current LocAddressBean.
 */
public
interface IAddressLineHelper
{
	void setCurrentLocAddressBean(LocAddressBean locAddressBean);

	int		getId();
	LocAddressBean getCurrentLocAddressBean();

	void	syncUIFromCurrentLab();

	void setFavoritesPopupOpened(boolean favoritesPopupOpened);

	void setTemplatesOpen(boolean templatesOpen);

	void setEditMode(boolean inEditmode);
	boolean isCurrentLabOk();
	boolean getEditFieldsEnabled();

	void	setEditFieldsEnabled( boolean inEnabled );
	void	setVisualSelected( boolean inSelected );
	boolean isCurrentLabOperationInProgress();

	void	onMapMoveStarted();
	void	onMapMoveCompleted();


	/**
	 * try to get something from our line that can be resolved
	 */
	ResolveLocAddressRequest createAddressBean();

	void		onShowView();
	void		onTeardown();

	/**
	 * Paired with restoreState.
	 */
	void	saveState();
	void	restoreState();

	String getAddressVisualText();
	String getAddressNickName();

	/**
	 * Overloads differ only in whether the address is given as text or as a LocAddressBean.
	 */
	void				setDefaultData( String addressNickName, String addressText );
	void setDefaultData(String addressNickName, LocAddressBean lab);

	View getView();
	public int	getResolveCounter();
}
