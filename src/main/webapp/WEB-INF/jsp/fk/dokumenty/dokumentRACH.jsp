<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Rachunek ${dokument.numer}</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentRACH/${empty dokument.id ? 'dodawanie' : dokument.id}">
	<%@ include file="naglowekDokumentu.jspf"%>
	<table>
		<tr><td>Strona</td><td><%@ include file="strona.jspf"%></td></tr>
		<tr><td>Typ</td><td><form:select path="typ"><form:option value="SPRZEDAZ"/><form:option value="KUPNO"/></form:select></td></tr>
		<tr><td>Sposób płatności</td><td><form:select path="sposobPlatnosci"><form:option value="PRZELEW"/><form:option value="GOTOWKA"/></form:select></td></tr>
		<tr><td>Termin płatności</td><td><form:input path="terminPlatnosci"/> <form:errors path="terminPlatnosci"/></td></tr>
		<tr><td>Liczba pozycji</td><td><form:input path="liczbaPozycji" size="3"/> (zapisywane są pozycje 1 … liczba pozycji)</td></tr>
	</table>
	<h2>Pozycje</h2>
	<table border="1">
		<tr><th>Lp</th><th>Nazwa</th><th>Ilość</th><th>Jednostka</th><th>Cena</th><th>Wartość</th></tr>
		<c:forEach items="${dokument.pozycje}" varStatus="st" end="${dokument.liczbaPozycji + 1}">
			<c:set var="p" value="pozycje[${st.index}]"/>
			<tr>
				<td>${st.count}</td>
				<td><form:input path="${p}.nazwa" size="30"/> <form:errors path="${p}.nazwa"/></td>
				<td><form:input path="${p}.ilosc" size="6"/> <form:errors path="${p}.ilosc"/></td>
				<td><form:select path="${p}.jednostka"><form:option value="" label="-"/><form:options items="${jednostki}" itemValue="id" itemLabel="nazwa"/></form:select></td>
				<td><form:input path="${p}.cena" size="8"/></td>
				<td><form:input path="${p}.wartosc" size="8"/></td>
			</tr>
		</c:forEach>
	</table>
	<%@ include file="transakcje.jspf"%>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><c:if test="${not empty dokument.id}"><a href="${s}/wydruki/dokumentRACH/${dokument.id}?format=pdf">Drukuj</a> | </c:if><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
