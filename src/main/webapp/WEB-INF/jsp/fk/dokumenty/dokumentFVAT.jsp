<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Faktura VAT ${dokument.numer}</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentFVAT/${empty dokument.id ? 'dodawanie' : dokument.id}">
	<%@ include file="naglowekDokumentu.jspf"%>
	<table>
		<tr><td>Strona</td><td><%@ include file="strona.jspf"%></td></tr>
		<tr><td>Sposób płatności</td><td><form:select path="sposobPlatnosci"><form:option value="PRZELEW"/><form:option value="GOTOWKA"/></form:select></td></tr>
		<tr><td>Ceny brutto</td><td><form:checkbox path="brutto"/></td></tr>
		<tr><td>Termin płatności</td><td><form:input path="terminPlatnosci"/></td></tr>
		<tr><td>Liczba pozycji</td><td><form:input path="liczbaPozycji" size="3"/> (zapisywane są pozycje 1 … liczba pozycji)</td></tr>
	</table>
	<h2>Pozycje</h2>
	<table border="1">
		<tr><th>Lp</th><th>Nazwa</th><th>Ilość</th><th>Jednostka</th><th>Cena</th><th>Stawka VAT</th><th>Netto</th><th>VAT</th><th>Brutto</th></tr>
		<c:forEach items="${dokument.pozycje}" varStatus="st" end="${dokument.liczbaPozycji + 1}">
			<c:set var="p" value="pozycje[${st.index}]"/>
			<tr>
				<td>${st.count}</td>
				<td><form:input path="${p}.nazwa" size="30"/> <form:errors path="${p}.nazwa"/></td>
				<td><form:input path="${p}.ilosc" size="6"/> <form:errors path="${p}.ilosc"/></td>
				<td><form:select path="${p}.jednostka"><form:option value="" label="-"/><form:options items="${jednostki}" itemValue="id" itemLabel="nazwa"/></form:select></td>
				<td><form:input path="${p}.cena" size="8"/></td>
				<td><form:select path="${p}.stawkaVAT"><form:option value="" label="-"/><form:options items="${stawkiVAT}" itemValue="id" itemLabel="nazwa"/></form:select></td>
				<td><form:input path="${p}.wartoscNetto" size="8"/></td>
				<td><form:input path="${p}.kwotaVAT" size="8"/></td>
				<td><form:input path="${p}.wartoscBrutto" size="8"/></td>
			</tr>
		</c:forEach>
	</table>
	<h2>Rejestr VAT</h2>
	<p><form:select path="wpisRejestruVAT.rejestrVAT"><form:option value="" label="-"/><form:options items="${rejestryVAT}" itemValue="id" itemLabel="nazwa"/></form:select>
		<form:errors path="wpisRejestruVAT.rejestrVAT"/></p>
	<table border="1">
		<tr><th>Stawka</th><th>Netto</th><th>VAT</th><th>Brutto</th></tr>
		<c:forEach items="${dokument.wpisRejestruVAT.pozycje}" var="pw" varStatus="st">
			<c:set var="p" value="wpisRejestruVAT.pozycje[${st.index}]"/>
			<tr>
				<td>${pw.stawkaVAT.nazwa}</td>
				<td><form:input path="${p}.wartoscNetto" size="8"/></td>
				<td><form:input path="${p}.kwotaVAT" size="8"/></td>
				<td><form:input path="${p}.wartoscBrutto" size="8"/></td>
			</tr>
		</c:forEach>
		<tr><td>Razem</td>
			<td><form:input path="wpisRejestruVAT.wartoscNetto" size="8"/></td>
			<td><form:input path="wpisRejestruVAT.kwotaVAT" size="8"/></td>
			<td><form:input path="wpisRejestruVAT.wartoscBrutto" size="8"/></td></tr>
	</table>
	<%@ include file="transakcje.jspf"%>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><c:if test="${not empty dokument.id}"><a href="${s}/wydruki/dokumentFVAT/${dokument.id}?format=pdf">Drukuj</a> | </c:if><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
