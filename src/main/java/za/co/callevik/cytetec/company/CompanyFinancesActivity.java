/*
 * Shows a finance summary for the session's company, computed once in updateFinances. The inputs
 * are the session company, the crop manager's crop for the factory type, config values and the
 * factory store. If the session has no company, it requests the company and closes. Stock and
 * product are valued from the crop's sell prices and interest from the configured rate applied to
 * cash, and a total adds equity, stock, product, interest and brokerage. The options menu opens
 * the transactions screen.
 */
package za.co.callevik.cytetec.company;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.api.GetCompanyRequest;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.farm.model.ConfigValue;
import app.farm.model.Factory;
import app.cytetec.CropPlot;
import app.cytetec.StringUtils;
import app.realm.migrations.Database;
import app.ui.ViewUtils;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanyFinancesActivity extends BaseEventActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.company_finances_activity );

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setBackgroundDrawable( new ColorDrawable( ContextCompat.getColor( this, R.color.fw_new_blue_dark ) ) );
        }

        updateFinances();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.shop_menu, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if ( itemId == R.id.action_transactions )
        {
            startActivity( new Intent( this, CompanyTransactionsActivity.class ) );
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }

    /**
     * Called only from onCreate, so the figures are not updated while the screen stays open.
     */
    private void updateFinances()
    {
        Company company = CyteTecApplication.getSession().company;
        if ( company == null )
        {
            // Sends a fresh company request and closes, since every value below needs the company.
            RestClient.getInstance().send( new GetCompanyRequest() ); // refresh also
            finish();
            return;
        }

        CropPlot cropPlot = null;
        // A factory type of 0 or below means no crop, so both prices stay 0 and stock and product
        // are valued at 0.
        if ( company.getFactoryType() > 0 )
        {
            cropPlot = CyteTecApplication.getSession().cropManager.getCrop( company.getFactoryType() );
        }

        int reserveValue;
        int interestBasis;
        if ( cropPlot != null )
        {
            reserveValue = cropPlot.getRoundedSellPrice();
            // A static_factory_selling value of 0 values product at the rounded sell price, and
            // any other value at the base price; stock always uses the rounded price.
            if ( ConfigValue.getConfigValue( "static_factory_selling" ) == 0 )
            {
                interestBasis = cropPlot.getRoundedSellPrice();
            }
            else
            {
                interestBasis = cropPlot.getBaseSellPrice();
            }
        }
        else
        {
            reserveValue = 0;
            interestBasis = 0;
        }

// farm

        TextView cashView = findViewById( R.id.farm_cash );
        cashView.setText( ViewUtils.formatCurrency( company.getCash() ) );

        TextView assetsView = findViewById( R.id.farm_assets );
        assetsView.setText( ViewUtils.formatCurrency( company.getAssets() ) );

        TextView equityView = findViewById( R.id.farm_equity );
        equityView.setText( ViewUtils.formatCurrency( company.getEquity() ) );

// factory

        TextView stockView = findViewById( R.id.factory_stock );
        // Stock amount times the reserve price, truncated; for example, 2.5 * 40 = 100.
        int stockValue = (int) ( company.getStockAsFloat() * reserveValue );
        stockView.setText( ViewUtils.formatCurrency( stockValue ) );

        TextView productView = findViewById( R.id.factory_product );
        // Product is valued at three times the interest basis per unit; for example, 1.5 * 20 * 3
        // = 90.
        int productValue = (int) ( company.getProductAsFloat() * interestBasis * 3f );
        productView.setText( ViewUtils.formatCurrency( productValue ) );

// interest

        float rate = (float) ConfigValue.getConfigValue( "interest_rate" );
        // The config rate is divided by 1000 and then halved; for example, 100 gives 0.05, shown
        // as 5.0%.
        rate = ( rate / 1000f ) / 2f;

        TextView interestView1 = findViewById( R.id.farm_interest1 );
        interestView1.setText( String.format( Locale.getDefault(), "%s (%.1f%%)", getString( R.string.transaction_type_interest ), rate * 100 ) );

        TextView interestView2 = findViewById( R.id.farm_interest2 );
        // Floor of cash times rate, so negative cash rounds away from zero; for example, -150 *
        // 0.05 = -7.5 becomes -8.
        int interestAccrued = (int) Math.floor( company.getCash() * rate );
        interestView2.setText( ViewUtils.formatCurrency( interestAccrued ) );
        // Negative interest is shown in red; otherwise it takes the cash text colour.
        if ( interestAccrued >= 0 )
        {
            interestView2.setTextColor( cashView.getCurrentTextColor() );
        }
        else
        {
            interestView2.setTextColor( ContextCompat.getColor( this, R.color.fw_new_red ) );
        }

// position

        TextView brokerageView = findViewById( R.id.brokerage );
        brokerageView.setText( ViewUtils.formatCurrency( company.getBrokerage() ) );

        // For example, equity 1000 + stock 100 + product 90 + interest 50 + brokerage 20 = 1260.
        int portfolioValue = company.getEquity() + stockValue + productValue + interestAccrued + company.getBrokerage();
        TextView potentialView = findViewById( R.id.farm_potential );
        potentialView.setText( ViewUtils.formatCurrency( portfolioValue ) );

        TextView positionView = findViewById( R.id.cash_brokerage );
        // Cash plus brokerage, shown apart from the portfolio total.
        int cashInHand = company.getCash() + company.getBrokerage();
        positionView.setText( ViewUtils.formatCurrency( cashInHand ) );

// next plot

        TextView nextPlotView = findViewById( R.id.farm_next_plot );
        int nextPlotCost = 0;
        // With a factory, the cost is the upgrade cost times the current level, counting one extra
        // level in factory state 1 or 2; for example, level 3 in state 1 with a cost of 500 gives
        // 2000.
        if ( company.getFactoryType() > 0 )
        {
            Factory factory = Database.FactoryStore.get( company.getFactoryType() );
            if ( factory != null )
            {
                int currentPlots = company.getFactoryLevel();
                if ( company.getFactoryState() == 1 || company.getFactoryState() == 2 )
                {
                    currentPlots++;
                }

                nextPlotCost = factory.getUpgradeCost() * currentPlots;
            }
        }
        else
        {
            // With no factory, the cost shown is the build cost of factory 1.
            Factory factory = Database.FactoryStore.get( 1 );
            if ( factory != null )
            {
                nextPlotCost = factory.getBuildCost();
            }
        }
        nextPlotView.setText( ViewUtils.formatCurrency( nextPlotCost ) );

// next interest payment
        int nextInterestTime = (int) ( CyteTecApplication.getSession().farm.getNextInterestTime() - StringUtils.now() );
        if ( nextInterestTime < 0 )
        {
            // never show a negative countdown
            nextInterestTime = 0;
        }
        // The countdown is the session farm's next interest time minus now, not a company value,
        // and it is clamped to 0 above.
        TextView nextInterestView = findViewById( R.id.next_interest );
        nextInterestView.setText( String.format( getString( R.string.next_interest ), ViewUtils.formatDurationWithSeconds( this, nextInterestTime, false ) ) );
    }
}
